/*
 * Pages through affiliate lists by handing each page URL to an AffiliatesFetchTask on an
 * AffiliateManager's worker. The results come back through BasePager. begin() and loadNextUrl()
 * call loadPage, and its callback stores the response's next URL before it delivers the list, so
 * the next scroll-triggered load finds that URL.
 */
package com.veltavo.discoverygo.controls.pagination;

import android.content.Context;
import android.support.annotation.NonNull;

import com.veltavo.discoverygo.controls.errors.api.PagedResponse;
import com.veltavo.discoverygo.loaders.AffiliateManager;
import com.veltavo.discoverygo.loaders.AffiliatesFetchTask;
import com.veltavo.discoverygo.data.loaders.base.TaskCallback;
import com.veltavo.discoverygo.interfaces.listeners.PaginationListener;
import com.veltavo.discoverygo.models.api.Affiliate;
import com.veltavo.discoverygo.util.TagUtils;

import java.util.List;

public final class AffiliatesPager extends BasePager<Affiliate> {

    /**
     * Created on the first load and reused for later pages; cancel() stops it and drops it, so the
     * following load builds a new one.
     */
    private com.veltavo.discoverygo.loaders.AffiliateManager mAffiliatesTask;
    private String TAG = TagUtils.getTag(getClass());

    public AffiliatesPager(String initialUrl, @NonNull PaginationListener<Affiliate> paginationListener) {
        super(initialUrl, paginationListener);
    }

    @Override
    public final void cancel() {
        if (mAffiliatesTask != null) {
            mAffiliatesTask.cancel();
            mAffiliatesTask = null;
        }
    }

    @Override
    protected final void loadPage(String url) {
        Context context = getContext();
        // With no listener context, nothing is loaded and no callback fires.
        if (context == null) return;

        if (mAffiliatesTask == null) {
            mAffiliatesTask = new com.veltavo.discoverygo.loaders.AffiliateManager();
        }
        AffiliateManager affiliatesTask = mAffiliatesTask;
        TaskCallback<PagedResponse<List<Affiliate>>> callback = new TaskCallback<PagedResponse<List<Affiliate>>>() {
            @Override
            public void onSuccess(PagedResponse<List<Affiliate>> result) {
                new StringBuilder("nextUrl: ").append(result.mNextUrl);
                // The next URL is stored before the list is delivered, so a listener reacting to
                // the items already sees the new next page. A blank URL is stored as null and ends
                // paging.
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
        };
        String.format("getAffiliatesByHref(%s)", url);
        if (url == null) {
            // A missing URL goes through the same callback, so the listener gets it via onFailure
            // like a fetch error, and no task is started.
            callback.onError(new Exception("Affiliates Href is null"));
        } else {
            affiliatesTask.mAsyncWorker.execute(new AffiliatesFetchTask(affiliatesTask, affiliatesTask.mAsyncWorker,
                    callback, context, url));
        }
    }
}
