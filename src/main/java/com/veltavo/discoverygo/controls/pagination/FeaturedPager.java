/*
 * Loads featured content page by page. Each URL becomes a FeaturedTask on a CollectionLoader's
 * worker, and the callback records the response's next URL and delivers its single Featured item
 * through BasePager.
 */
package com.veltavo.discoverygo.controls.pagination;

import android.content.Context;
import android.support.annotation.NonNull;

import com.veltavo.discoverygo.controls.errors.api.PagedResponse;
import com.veltavo.discoverygo.loaders.CollectionLoader;
import com.veltavo.discoverygo.loaders.FeaturedTask;
import com.veltavo.discoverygo.data.loaders.base.TaskCallback;
import com.veltavo.discoverygo.interfaces.listeners.PaginationListener;
import com.veltavo.discoverygo.models.api.Featured;

public final class FeaturedPager extends BasePager<Featured> {

    /**
     * Kept across pages so cancel() can stop it. cancel() sets it back to null, so a later load
     * starts a new loader.
     */
    private com.veltavo.discoverygo.loaders.CollectionLoader mFeaturedTask;

    public FeaturedPager(String initialUrl, @NonNull PaginationListener<Featured> paginationListener) {
        super(initialUrl, paginationListener);
    }

    @Override
    public final void cancel() {
        if (mFeaturedTask != null) {
            mFeaturedTask.cancel();
            mFeaturedTask = null;
        }
    }

    @Override
    protected final void loadPage(String url) {
        Context context = getContext();
        // Nothing is requested while the listener has no context.
        if (context == null) return;

        if (mFeaturedTask == null) {
            mFeaturedTask = new com.veltavo.discoverygo.loaders.CollectionLoader();
        }
        CollectionLoader featuredTask = mFeaturedTask;
        TaskCallback<PagedResponse<Featured>> callback = new TaskCallback<PagedResponse<Featured>>() {
            @Override
            public void onSuccess(PagedResponse<Featured> result) {
                // A blank next URL is stored as null, so an empty string ends paging on the
                // following loadNextUrl().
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
        String.format("getFeaturedByHref(%s)", url);
        if (url == null) {
            // A null URL is passed to onError directly, so the listener's onFailure fires without
            // any task running.
            callback.onError(new Exception("Featured Href is null"));
        } else {
            featuredTask.mAsyncWorker.execute(new FeaturedTask(featuredTask, featuredTask.mAsyncWorker, callback,
                    context, url));
        }
    }
}
