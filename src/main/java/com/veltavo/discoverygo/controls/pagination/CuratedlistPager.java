/*
 * Loads curated lists page by page. Each page URL becomes a CuratedlistTask on a
 * CollectionLoader's worker, and the callback stores the response's next URL and hands the single
 * Curatedlist to the listener through deliverItem.
 */
package com.veltavo.discoverygo.controls.pagination;

import android.content.Context;
import android.support.annotation.NonNull;

import com.veltavo.discoverygo.controls.errors.api.PagedResponse;
import com.veltavo.discoverygo.loaders.CollectionLoader;
import com.veltavo.discoverygo.loaders.CuratedlistTask;
import com.veltavo.discoverygo.data.loaders.base.TaskCallback;
import com.veltavo.discoverygo.interfaces.listeners.PaginationListener;
import com.veltavo.discoverygo.models.api.Curatedlist;

public final class CuratedlistPager extends BasePager<Curatedlist> {

    /**
     * Loader kept across pages so cancel() can stop it. cancel() also drops it, so the next load
     * creates a new one.
     */
    private com.veltavo.discoverygo.loaders.CollectionLoader mCuratedlistTask;

    public CuratedlistPager(String initialUrl, @NonNull PaginationListener<Curatedlist> paginationListener) {
        super(initialUrl, paginationListener);
    }

    @Override
    public final void cancel() {
        if (mCuratedlistTask != null) {
            mCuratedlistTask.cancel();
            mCuratedlistTask = null;
        }
    }

    @Override
    protected final void loadPage(String url) {
        Context context = getContext();
        // No context means no load and no callback.
        if (context == null) return;

        if (mCuratedlistTask == null) {
            mCuratedlistTask = new com.veltavo.discoverygo.loaders.CollectionLoader();
        }
        CollectionLoader curatedlistTask = mCuratedlistTask;
        TaskCallback<PagedResponse<Curatedlist>> callback = new TaskCallback<PagedResponse<Curatedlist>>() {
            @Override
            public void onSuccess(PagedResponse<Curatedlist> result) {
                // Each response carries one Curatedlist rather than a list, hence deliverItem. Its
                // next URL, normalized by setNextUrl, is what loadNextUrl() will load.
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
        String.format("getCuratedlistByHref(%s)", url);
        if (url == null) {
            // A null URL, for example an initial URL passed as null, is reported as a failure
            // through the callback without starting a task.
            callback.onError(new Exception("Curatedlist Href is null"));
        } else {
            curatedlistTask.mAsyncWorker.execute(new CuratedlistTask(curatedlistTask, curatedlistTask.mAsyncWorker,
                    callback, context, url));
        }
    }
}
