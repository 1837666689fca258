package com.veltavo.api;

import com.b.a.g;
import com.veltavo.models.api.PaginatedResult;

/**
 * GENERATED CLASS
 */
final class PaginatedShowAttachCombiner implements a.b.d.b_2 {
    private final MyVideosListFragment fragment;

    @Override
    public final Object a(Object v1, Object v2) {
        PaginatedResult videos = (PaginatedResult) v1;
        PaginatedResult shows = (PaginatedResult) v2;
        g.a((Iterable) videos.getResult()).a(new PageShowAttachConsumer(fragment, shows));
        // The video page is returned as given, so its pagination is preserved.
        return videos;
    }

    PaginatedShowAttachCombiner(MyVideosListFragment fragment) {
        this.fragment = fragment;
    }
}
