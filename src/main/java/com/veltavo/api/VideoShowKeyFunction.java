package com.veltavo.api;

import com.b.a.a.c_2;
import com.veltavo.models.api.Video;

/**
 * GENERATED CLASS
 */
final class VideoShowKeyFunction implements c_2 {
    private static final VideoShowKeyFunction instance = new VideoShowKeyFunction();

    private VideoShowKeyFunction() {
    }

    public static c_2 getInstance() {
        return instance;
    }

    @Override
    public final Object apply(Object v) {
        return ((Video) v).getShow().getId();
    }
}
