/*
 * Per-video callback that passes one fixed list and each streamed video to the converter's
 * attachShowFromList.
 */
package com.veltavo.api;

import com.annimon.stream.function.Consumer;
import com.veltavo.models.api.Video;

import java.util.List;

/**
 * GENERATED CLASS
 */
final class ListShowAttachConsumer implements Consumer {
    private final ContentConverterService fragment;
    private final List list;

    ListShowAttachConsumer(ContentConverterService fragment, List list) {
        this.fragment = fragment;
        this.list = list;
    }

    @Override
    public final void accept(Object v) {
        // Assumes each streamed element is a Video; every call reuses the same list.
        fragment.attachShowFromList(list, (Video) v);
    }
}
