package com.veltavo.api;

import com.b.a.g;
import com.veltavo.models.api.Marker;
import com.veltavo.models.api.PaginatedResult;
import com.veltavo.models.api.Video;

import java.util.List;

/**
 * GENERATED CLASS
 */
final class ProgressAttachCombiner implements a.b.d.b_2 {
    private final MyVideosListFragment fragment;

    @Override
    public final Object a(Object v1, Object v2) {
        PaginatedResult videos = (PaginatedResult) v1;
        PaginatedResult markers = (PaginatedResult) v2;
        g.a((Iterable) videos.getResult()).a((com.b.a.a.b_2<Video>) video -> {
            // A null marker result takes the path in attachProgress that keeps existing progress
            // or sets position 0.
            fragment.attachProgress((List<Marker>) markers.getResult(), video);
        });
        return videos;
    }

    ProgressAttachCombiner(MyVideosListFragment fragment) {
        this.fragment = fragment;
    }
}
