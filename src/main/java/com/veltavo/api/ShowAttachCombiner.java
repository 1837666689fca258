/*
 * Combines a plain list of videos with a list of shows, handing each video and the shows list to
 * attachShowFromList, and returns the video list.
 */
package com.veltavo.api;

import com.annimon.stream.Stream;

import java.util.List;

/**
 * GENERATED CLASS
 */
final class ShowAttachCombiner implements io.reactivex.functions.BiFunction {
    private final ContentConverterService fragment;

    @Override
    public final Object apply(Object v1, Object v2) {
        List videos = (List) v1;
        List shows = (List) v2;
        // Elements of v1 must be Videos, since the consumer casts each one.
        Stream.of(videos).forEach(new ListShowAttachConsumer(fragment, shows));
        return videos;
    }

    ShowAttachCombiner(ContentConverterService fragment) {
        this.fragment = fragment;
    }
}
