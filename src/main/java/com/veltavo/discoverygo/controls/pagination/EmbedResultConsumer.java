/*
 * Handles one favorites page response: it records the next URL on the pager and delivers the items
 * as a list.
 */
package com.veltavo.discoverygo.controls.pagination;

import io.reactivex.functions.Consumer;

import com.veltavo.models.api.PaginatedResult;

import java.util.List;

final class EmbedResultConsumer implements Consumer {

    private final EmbedContentPager pager;
    private final String url;

    EmbedResultConsumer(EmbedContentPager pager, String url) {
        this.pager = pager;
        this.url = url;
    }

    @Override
    public final void accept(Object o) throws Exception {
        PaginatedResult iMediaContentPaginatedResult = (PaginatedResult) o;
        // A response without embed pagination is the last page, so the next URL is cleared and
        // loadNextUrl() will report completion.
        if (iMediaContentPaginatedResult.getEmbedPagination() != null) {
            pager.setNextUrl(iMediaContentPaginatedResult.getEmbedPagination().getNext());
        } else {
            pager.setNextUrl(null);
        }
        // The result iterable is copied into a new List before delivery.
        pager.deliverList((List) com.annimon.stream.Stream.of((Iterable) iMediaContentPaginatedResult.getResult()).collect(com.annimon.stream.Collectors.toList()));
    }
}
