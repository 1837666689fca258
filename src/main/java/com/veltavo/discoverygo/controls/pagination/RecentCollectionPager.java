/*
 * Loads recent editorial collections page by page. Each URL runs as a RecentTask on a
 * CollectionLoader worker, and each response's single EditorialCollection and next URL are
 * delivered through BasePager.
 */
package com.veltavo.discoverygo.controls.pagination;

import android.content.Context;
import android.support.annotation.NonNull;

import com.veltavo.discoverygo.controls.errors.api.PagedResponse;
import com.veltavo.discoverygo.loaders.CollectionLoader;
import com.veltavo.discoverygo.loaders.RecentTask;
import com.veltavo.discoverygo.data.loaders.base.TaskCallback;
import com.veltavo.discoverygo.interfaces.listeners.PaginationListener;
import com.veltavo.discoverygo.models.api.EditorialCollection;

public final class RecentCollectionPager extends BasePager<EditorialCollection> {

    /**
     * Reused across pages; cancel() stops and releases it.
     */
    private com.veltavo.discoverygo.loaders.CollectionLoader mRecentTask;

    public RecentCollectionPager(@NonNull PaginationListener<EditorialCollection> paginationListener) {
        // No initial URL is given, so begin() on its own reaches the null-URL branch of loadPage.
        // If the listener has a context, it then receives a "Recent Href is null" failure.
        super(null, paginationListener);
    }

    @Override
    public final void cancel() {
        if (mRecentTask != null) {
            mRecentTask.cancel();
            mRecentTask = null;
        }
    }

    @Override
    protected final void loadPage(String url) {
        Context context = getContext();
        if (context == null) return;

        if (mRecentTask == null) {
            mRecentTask = new com.veltavo.discoverygo.loaders.CollectionLoader();
        }
        CollectionLoader recentTask = mRecentTask;
        TaskCallback<PagedResponse<EditorialCollection>> callback = new TaskCallback<PagedResponse<EditorialCollection>>() {
            @Override
            public void onSuccess(PagedResponse<EditorialCollection> result) {
                // Stores the next URL before delivering, so the following scroll-triggered load
                // finds it.
                setNextUrl(result.mNextUrl);
                deliverItem(result.mResponseData);
            }

            @Override
            public void onError(Exception e) {
                deliverError(e);
            }

            @Override
            public void onCancelled() {
                checkContext();
            }
        };
        String.format("getRecentByHref(%s)", url);
        if (url == null) {
            // The failure goes through the same callback as fetch errors, so it reaches the
            // listener's onFailure without a task being queued.
            callback.onError(new Exception("Recent Href is null"));
        } else {
            recentTask.mAsyncWorker.execute(new RecentTask(recentTask, recentTask.mAsyncWorker, callback, context,
                    url));
        }
    }
}
