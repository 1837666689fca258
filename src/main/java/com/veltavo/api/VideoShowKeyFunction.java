package com.veltavo.api;

import com.annimon.stream.function.Function;
import com.veltavo.models.api.Video;

/**
 * GENERATED CLASS
 */
final class VideoShowKeyFunction implements Function {
    private static final VideoShowKeyFunction instance = new VideoShowKeyFunction();

    private VideoShowKeyFunction() {
    }

    public static Function getInstance() {
        return instance;
    }

    @Override
    public final Object apply(Object v) {
        return ((Video) v).getShow().getId();
    }
}
