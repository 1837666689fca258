/*
 * Per-video callback that takes the item list out of a stored paginated result and passes it, with
 * each streamed video, to the converter's attachShow.
 */
package com.veltavo.api;

import com.annimon.stream.function.Consumer;
import com.veltavo.models.api.PaginatedResult;
import com.veltavo.models.api.Show;
import com.veltavo.models.api.Video;

import java.util.List;

/**
 * GENERATED CLASS
 */
final class PageShowAttachConsumer implements Consumer {
    private final ContentConverterService fragment;
    private final PaginatedResult result;

    PageShowAttachConsumer(ContentConverterService fragment, PaginatedResult result) {
        this.fragment = fragment;
        this.result = result;
    }

    @Override
    public final void accept(Object v) {
        // The page's items are treated as Shows, and getResult is read again on each call.
        fragment.attachShow((List<Show>) result.getResult(), (Video) v);
    }
}
