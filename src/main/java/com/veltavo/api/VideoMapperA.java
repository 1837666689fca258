package com.veltavo.api;

import com.b.a.a.c_2;
import com.veltavo.models.api.Video;

/**
 * A shared function that hands each Video to MyVideosListFragment.mapVideoA.
 */
final class VideoMapperA implements c_2 {
    private static final VideoMapperA instance = new VideoMapperA();

    private VideoMapperA() { }

    public static c_2 getInstance() { return instance; }

    @Override
    public final Object apply(final Object o) {
        return MyVideosListFragment.mapVideoA((Video) o);
    }
}
