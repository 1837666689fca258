/*
 * Pages through live streams by asking ContentLoader2.loadLiveStreams for each URL. The callback
 * saves the response's next URL and delivers the stream list through BasePager.
 */
package com.veltavo.discoverygo.controls.pagination;

import android.content.Context;
import android.support.annotation.NonNull;

import com.veltavo.discoverygo.controls.errors.api.PagedResponse;
import com.veltavo.discoverygo.data.loaders.base.TaskCallback;
import com.veltavo.discoverygo.interfaces.listeners.PaginationListener;
import com.veltavo.discoverygo.models.api.LiveStream;

import java.util.List;

public final class LiveStreamPager extends BasePager<LiveStream> {

    /**
     * Reused across pages once created; cancel() stops it and clears it, so a later load starts a
     * new one.
     */
    private com.veltavo.discoverygo.loaders.ContentLoader2 mLiveStreamTask;

    public LiveStreamPager(String initialUrl, @NonNull PaginationListener<LiveStream> paginationListener) {
        super(initialUrl, paginationListener);
    }

    @Override
    public final void cancel() {
        if (mLiveStreamTask != null) {
            mLiveStreamTask.cancel();
            mLiveStreamTask = null;
        }
    }

    @Override
    protected final void loadPage(String url) {
        Context context = getContext();
        // No listener context means nothing is requested.
        if (context == null) return;

        if (mLiveStreamTask == null) {
            mLiveStreamTask = new com.veltavo.discoverygo.loaders.ContentLoader2();
        }
        mLiveStreamTask.loadLiveStreams(context, url, new TaskCallback<PagedResponse<List<LiveStream>>>() {
            @Override
            public void onSuccess(PagedResponse<List<LiveStream>> result) {
                // A blank or missing next URL becomes null, so the following loadNextUrl() reports
                // completion instead of loading.
                setNextUrl(result.mNextUrl);
                deliverList(result.mResponseData);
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
