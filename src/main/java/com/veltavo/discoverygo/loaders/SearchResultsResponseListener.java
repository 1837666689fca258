/*
 * Checks a paged search response and stores either it or an error as the search manager's worker
 * result, then releases the waiting SearchResultsTask.
 */
package com.veltavo.discoverygo.loaders;

import com.android.volley.Response;
import com.veltavo.discoverygo.controls.errors.api.PagedResponse;
import com.veltavo.discoverygo.models.api.SearchResults;

final class SearchResultsResponseListener implements Response.Listener {
    final SearchResultsTask task;

    SearchResultsResponseListener(SearchResultsTask searchResultsTask) {
        this.task = searchResultsTask;
    }

    @Override
    public final void onResponse(Object response) {
        final SearchResults searchResults;
        // Unchecked cast: the generic type is not verified here, so a mismatched payload only
        // fails when mResponseData is used inside the try, where it becomes a stored error.
        final PagedResponse<SearchResults> pagedResponse = (PagedResponse<SearchResults>) response;
        try {
            // A null response, null data or null search results list each become an error instead
            // of a result.
            if (pagedResponse == null ||
                    pagedResponse.mResponseData == null ||
                    pagedResponse.mResponseData.getSearchResults() == null) {
                throw new Exception("Search Results response is null or empty");
            }

            searchResults = pagedResponse.mResponseData;

            // The stored result wraps the same data together with mNextUrl, so the link to the
            // following page travels with it.
            task.searchManager.mAsyncWorker.setResult(new PagedResponse<SearchResults>(searchResults, pagedResponse.mNextUrl));

        } catch (Exception ex) {
            task.searchManager.mAsyncWorker.setError(ex);
        }

        // Outside the try so the latch is released whether a result or an error was stored.
        task.searchManager.mAsyncWorker.mCountDownLatch.countDown();
    }
}
