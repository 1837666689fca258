/*
 * Loads the Moreshows collection as one page. The URL becomes a MoreshowsTask on a
 * CollectionLoader worker, and the single Moreshows result goes to the listener through
 * deliverItem.
 */
package com.veltavo.discoverygo.controls.pagination;

import android.content.Context;
import android.support.annotation.NonNull;

import com.veltavo.discoverygo.controls.errors.api.PagedResponse;
import com.veltavo.discoverygo.loaders.CollectionLoader;
import com.veltavo.discoverygo.loaders.MoreshowsTask;
import com.veltavo.discoverygo.data.loaders.base.TaskCallback;
import com.veltavo.discoverygo.interfaces.listeners.PaginationListener;
import com.veltavo.discoverygo.models.api.Moreshows;

public final class MoreshowsPager extends BasePager<Moreshows> {

    /**
     * Created on the first load and kept so cancel() can stop the running task.
     */
    private CollectionLoader mMoreshowsTask;

    public MoreshowsPager(String initialUrl, @NonNull PaginationListener<Moreshows> paginationListener) {
        super(initialUrl, paginationListener);
    }

    @Override
    public final void cancel() {
        if (mMoreshowsTask != null) {
            mMoreshowsTask.cancel();
            mMoreshowsTask = null;
        }
    }

    @Override
    protected final void loadPage(String url) {
        Context context = getContext();
        // Without a context, neither a load nor a callback happens.
        if (context == null) return;

        if (mMoreshowsTask == null) {
            mMoreshowsTask = new CollectionLoader();
        }
        CollectionLoader moreshowsTask = mMoreshowsTask;
        TaskCallback<PagedResponse<Moreshows>> callback = new TaskCallback<PagedResponse<Moreshows>>() {
            @Override
            public void onSuccess(PagedResponse<Moreshows> result) {
                // This list is loaded in a single page
                setNextUrl(null);
                // After this delivery mNextUrl is null, so the next loadNextUrl() call, for
                // example from scrolling to the end, calls onComplete instead of loading again.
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
        String.format("getMoreshowsByHref(%s)", url);
        if (url == null) {
            // A null URL is reported as a failure through the callback, and no task is queued.
            callback.onError(new Exception("Moreshows Href is null"));
        } else {
            moreshowsTask.mAsyncWorker.execute(new MoreshowsTask(moreshowsTask, moreshowsTask.mAsyncWorker, callback,
                    context, url));
        }
    }
}
