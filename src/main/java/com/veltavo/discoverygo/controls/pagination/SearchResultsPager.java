/*
 * Loads search results page by page. Each URL runs as a SearchResultsTask on a SearchManager
 * worker, and each response's SearchResults object and next URL are delivered through BasePager.
 */
package com.veltavo.discoverygo.controls.pagination;

import android.content.Context;
import android.support.annotation.NonNull;

import com.veltavo.discoverygo.controls.errors.api.PagedResponse;
import com.veltavo.discoverygo.loaders.SearchManager;
import com.veltavo.discoverygo.loaders.SearchResultsTask;
import com.veltavo.discoverygo.data.loaders.base.TaskCallback;
import com.veltavo.discoverygo.interfaces.listeners.PaginationListener;
import com.veltavo.discoverygo.models.api.SearchResults;

public final class SearchResultsPager extends BasePager<SearchResults> {

    /**
     * Created on the first load and reused; cancel() stops it and drops the reference, so a new
     * one is built next time.
     */
    private com.veltavo.discoverygo.loaders.SearchManager mSearchResultsTask;

    public SearchResultsPager(String initialUrl, @NonNull PaginationListener<SearchResults> paginationListener) {
        super(initialUrl, paginationListener);
    }

    @Override
    public final void cancel() {
        if (mSearchResultsTask != null) {
            mSearchResultsTask.cancel();
            mSearchResultsTask = null;
        }
    }

    @Override
    protected final void loadPage(String url) {
        Context context = getContext();
        // A pager whose listener has no context loads nothing.
        if (context == null) return;
        
        if (mSearchResultsTask == null) {
            mSearchResultsTask = new com.veltavo.discoverygo.loaders.SearchManager();
        }
        SearchManager searchResultsTask = mSearchResultsTask;
        TaskCallback<PagedResponse<SearchResults>> callback = new TaskCallback<PagedResponse<SearchResults>>() {
            @Override
            public void onSuccess(PagedResponse<SearchResults> result) {
                // Each page arrives as one SearchResults object, so deliverItem is used. Its next
                // URL decides whether loadNextUrl() loads more or reports completion.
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
        String.format("getSearchResultsByHref(%s)", url);
        if (url == null) {
            // A null URL fails through the callback without reaching the worker.
            callback.onError(new Exception("SearchResults Href is null"));
        } else {
            searchResultsTask.mAsyncWorker.execute(new SearchResultsTask(searchResultsTask,
                    searchResultsTask.mAsyncWorker, callback, context, url));
        }
    }
}
