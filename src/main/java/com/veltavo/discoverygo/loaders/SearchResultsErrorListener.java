/*
 * Stores a failed search request's error on the search manager's worker, then counts down its
 * latch to release the blocked SearchResultsTask; storing first means the woken thread sees the
 * error.
 */
package com.veltavo.discoverygo.loaders;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class SearchResultsErrorListener implements Response.ErrorListener {
    final SearchResultsTask task;

    SearchResultsErrorListener(SearchResultsTask searchResultsTask) {
        this.task = searchResultsTask;
    }

    @Override
    public final void onErrorResponse(VolleyError requestError) {
        requestError.getMessage();
        task.searchManager.mAsyncWorker.setError(requestError);
        task.searchManager.mAsyncWorker.mCountDownLatch.countDown();
    }
}
