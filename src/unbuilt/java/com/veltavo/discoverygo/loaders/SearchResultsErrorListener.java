package com.veltavo.discoverygo.loaders;

import com.a.a.p;
import com.a.a.u;

/**
 * Records a failed search request and releases the task waiting on the search manager's latch.
 */
final class SearchResultsErrorListener implements p.a_2 {
    final SearchResultsTask task;

    SearchResultsErrorListener(SearchResultsTask searchResultsTask) {
        this.task = searchResultsTask;
    }

    @Override
    public final void a(u requestError) {
        requestError.getMessage();
        task.searchManager.mAsyncWorker.setError(requestError);
        task.searchManager.mAsyncWorker.mCountDownLatch.countDown();
    }
}
