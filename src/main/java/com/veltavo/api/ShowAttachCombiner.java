package com.veltavo.api;

import com.b.a.g;

import java.util.List;

/**
 * GENERATED CLASS
 */
final class ShowAttachCombiner implements a.b.d.b_2 {
    private final MyVideosListFragment fragment;

    @Override
    public final Object a(Object v1, Object v2) {
        List videos = (List) v1;
        List shows = (List) v2;
        g.a(videos).a(new ListShowAttachConsumer(fragment, shows));
        return videos;
    }

    ShowAttachCombiner(MyVideosListFragment fragment) {
        this.fragment = fragment;
    }
}
