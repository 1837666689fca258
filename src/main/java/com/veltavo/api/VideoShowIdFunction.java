/*
 * Stateless shared function that maps a Video to the id of its show, used as the key when
 * collecting show ids from a page.
 */
package com.veltavo.api;

import com.annimon.stream.function.Function;
import com.veltavo.models.api.Video;

/**
 * GENERATED CLASS
 */
final class VideoShowIdFunction implements Function {
    private static final VideoShowIdFunction instance = new VideoShowIdFunction();

    private VideoShowIdFunction() {
    }

    public static Function getInstance() {
        return instance;
    }

    @Override
    public final Object apply(Object v) {
        return ((Video) v).getShow().getId();
    }
}
