package com.veltavo.api;

import a.b.d_2;

import com.b.a.g;
import com.veltavo.models.api.PaginatedResult;

/**
 * GENERATED CLASS
 */
final class VideoShowIdsMapper implements a.b.d.g {
    private final MyVideosListFragment fragment;

    @Override
    public final Object a(Object v) {
        PaginatedResult result = (PaginatedResult) v;
        // The distinct step prevents duplicate ids when several videos share a show.
        String ids = (String) g.a((Iterable) result.getResult()).a(VideoShowIdFunction.getInstance()).a().a(com.b.a.b_2.a(","));
        return d_2.a(d_2.a(result), fragment.fetchShowPageByIds(ids), new PaginatedShowAttachCombiner(fragment));
    }

    VideoShowIdsMapper(MyVideosListFragment fragment) {
        this.fragment = fragment;
    }
}
