/*
 * Combines a page of videos with a page of markers by calling attachProgress for each video, then
 * returning the videos page so downstream still receives videos.
 */
package com.veltavo.api;

import com.annimon.stream.Stream;
import com.veltavo.models.api.Marker;
import com.veltavo.models.api.PaginatedResult;
import com.veltavo.models.api.Video;

import java.util.List;

/**
 * GENERATED CLASS
 */
final class ProgressAttachCombiner implements io.reactivex.functions.BiFunction {
    private final ContentConverterService fragment;

    @Override
    public final Object apply(Object v1, Object v2) {
        PaginatedResult videos = (PaginatedResult) v1;
        PaginatedResult markers = (PaginatedResult) v2;
        Stream.of((Iterable) videos.getResult()).forEach((com.annimon.stream.function.Consumer<Video>) video -> {
            // The whole marker list goes with every video, and an empty videos page makes no
            // calls.
            fragment.attachProgress((List<Marker>) markers.getResult(), video);
        });
        return videos;
    }

    ProgressAttachCombiner(ContentConverterService fragment) {
        this.fragment = fragment;
    }
}
