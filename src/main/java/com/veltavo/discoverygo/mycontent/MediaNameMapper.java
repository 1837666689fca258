/*
 * A singleton Function that casts its argument to INameContainer and returns getName, so it
 * accepts any object implementing that interface; other types throw ClassCastException.
 */
package com.veltavo.discoverygo.mycontent;

import com.annimon.stream.function.Function;
import com.veltavo.models.interfaces.api.INameContainer;


final class MediaNameMapper implements Function {
    public static Function getInstance() {
        return INSTANCE;
    }


    @Override
    public final Object apply(Object mediaContent) {
        String name = ((INameContainer)mediaContent).getName();
        return name;
    }
    private MediaNameMapper(){}

    private static final MediaNameMapper INSTANCE = new MediaNameMapper();


}
