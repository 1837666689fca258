/*
 * Pages through popular editorial collections by calling CollectionLoader.loadPopular for each
 * URL. Each response's next URL and single EditorialCollection go back through BasePager.
 */
package com.veltavo.discoverygo.controls.pagination;

import android.content.Context;
import android.support.annotation.NonNull;

import com.veltavo.discoverygo.controls.errors.api.PagedResponse;
import com.veltavo.discoverygo.data.loaders.base.TaskCallback;
import com.veltavo.discoverygo.interfaces.listeners.PaginationListener;
import com.veltavo.discoverygo.models.api.EditorialCollection;

public final class EditorialCollectionPager extends BasePager<EditorialCollection> {

    private com.veltavo.discoverygo.loaders.CollectionLoader mTask;

    public EditorialCollectionPager(@NonNull PaginationListener<EditorialCollection> paginationListener) {
        // No initial URL is supplied, so begin() hands null straight to loadPopular.
        super(null, paginationListener);
    }

    @Override
    public final void cancel() {
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
    }

    @Override
    protected final void loadPage(String url) {
        Context context = getContext();
        // Without a listener context the page is not requested.
        if (context == null) return;

        if (mTask == null) {
            mTask = new com.veltavo.discoverygo.loaders.CollectionLoader();
        }
        // The loader is created once and reused. The callback stores the next URL before
        // delivering the collection, so the following scroll load uses it.
        mTask.loadPopular(context, url, new TaskCallback<PagedResponse<EditorialCollection>>() {
            @Override
            public void onSuccess(PagedResponse<EditorialCollection> result) {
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
        });
    }
}
