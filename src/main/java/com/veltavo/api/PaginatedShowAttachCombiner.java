/*
 * Combines a page of videos with a page of shows by running each video, together with the shows
 * page's items, through attachShow.
 */
package com.veltavo.api;

import com.annimon.stream.Stream;
import com.veltavo.models.api.PaginatedResult;

/**
 * GENERATED CLASS
 */
final class PaginatedShowAttachCombiner implements io.reactivex.functions.BiFunction {
    private final ContentConverterService fragment;

    @Override
    public final Object apply(Object v1, Object v2) {
        PaginatedResult videos = (PaginatedResult) v1;
        PaginatedResult shows = (PaginatedResult) v2;
        Stream.of((Iterable) videos.getResult()).forEach(new PageShowAttachConsumer(fragment, shows));
        // The returned object is the same videos page that arrived as v1, not a copy.
        return videos;
    }

    PaginatedShowAttachCombiner(ContentConverterService fragment) {
        this.fragment = fragment;
    }
}
