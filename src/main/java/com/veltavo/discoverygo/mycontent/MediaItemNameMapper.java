/*
 * A singleton Function that maps an IMediaContent to its getName result, reached only through
 * getInstance; any argument not implementing IMediaContent throws ClassCastException at the cast.
 */
package com.veltavo.discoverygo.mycontent;

import com.annimon.stream.function.Function;
import com.veltavo.models.interfaces.api.IMediaContent;

final class MediaItemNameMapper implements Function {
    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public final Object apply(Object mediaContent) {
          String name = ((IMediaContent)mediaContent).getName();
          return name;
      }
    private MediaItemNameMapper(){}
    private static final MediaItemNameMapper INSTANCE = new MediaItemNameMapper();

}
