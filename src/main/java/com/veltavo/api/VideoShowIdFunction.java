package com.veltavo.api;

import com.b.a.a.c_2;
import com.veltavo.models.api.Video;

/**
 * GENERATED CLASS
 */
final class VideoShowIdFunction implements c_2 {
    private static final VideoShowIdFunction instance = new VideoShowIdFunction();

    private VideoShowIdFunction() {
    }

    public static c_2 getInstance() {
        return instance;
    }

    @Override
    public final Object apply(Object v) {
        return ((Video) v).getShow().getId();
    }
}
