package com.veltavo.api;

import com.annimon.stream.function.Function;
import com.veltavo.models.api.Video;

/**
 * A shared function that hands each Video to ContentConverterService.mapVideoB.
 */
final class VideoMapperB implements Function {
    private static final VideoMapperB instance = new VideoMapperB();

    private VideoMapperB() { }

    public static Function getInstance() { return instance; }

    @Override
    public final Object apply(final Object o) {
        return ContentConverterService.mapVideoB((Video) o);
    }
}
