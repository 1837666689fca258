/*
 * Generic over the item type T, so one pager can feed single items or whole batches of any model
 * to the same implementer.
 */
package com.veltavo.discoverygo.interfaces.listeners;

import android.content.Context;

import java.util.List;

/**
 * What a pager hands its pages to: one item or a list per page, a failure, the end of the pages, and
 * the context it loads in (a null context stops the delivery).
 */
public interface PaginationListener<T> {
    void onItemLoaded(T item);

    void onItemsLoaded(List<T> items);

    void onFailure(Exception e);

    void onComplete();

    Context getContext();
}
