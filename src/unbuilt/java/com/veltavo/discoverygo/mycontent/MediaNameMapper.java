package com.veltavo.discoverygo.mycontent;

import com.b.a.a.c_2;
import com.veltavo.models.interfaces.api.INameContainer;


/**
 * Stateless function that reads the name of an INameContainer; any other input fails the cast.
 */
final class MediaNameMapper implements c_2 {
    public static c_2 getInstance() {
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
