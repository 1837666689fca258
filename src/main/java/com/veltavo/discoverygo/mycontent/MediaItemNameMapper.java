package com.veltavo.discoverygo.mycontent;

import com.b.a.a.c_2;
import com.veltavo.models.interfaces.api.IMediaContent;

/**
 * Stateless function that extracts the name from an IMediaContent; a non-IMediaContent argument
 * throws ClassCastException.
 */
final class MediaItemNameMapper implements c_2 {
    public static c_2 getInstance() {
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
