/*
 * One instance is shared through getInstance; apply casts its argument, so a non-Video element
 * throws ClassCastException before any mapping.
 */
package com.veltavo.api;

import com.annimon.stream.function.Function;
import com.veltavo.models.api.Video;

/**
 * A shared function that hands each Video to ContentConverterService.mapVideoA.
 */
final class VideoMapperA implements Function {
    private static final VideoMapperA instance = new VideoMapperA();

    private VideoMapperA() { }

    public static Function getInstance() { return instance; }

    @Override
    public final Object apply(final Object o) {
        return ContentConverterService.mapVideoA((Video) o);
    }
}
