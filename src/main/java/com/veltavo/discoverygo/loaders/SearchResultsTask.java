/*
 * Background task that sends one search request for the given href and blocks until a listener has
 * stored a paged result or an error on the search manager's worker.
 */
package com.veltavo.discoverygo.loaders;

import android.content.Context;

import com.veltavo.discoverygo.controls.api.ApiRequests;
import com.veltavo.discoverygo.controls.errors.api.PagedResponse;
import com.veltavo.discoverygo.data.loaders.base.TaskCallback;
import com.veltavo.discoverygo.data.loaders.tasks.AsyncWorkerTask;
import com.veltavo.discoverygo.data.loaders.tasks.TaskExecutor;
import com.veltavo.discoverygo.data.loaders.tasks.TaskResult;
import com.veltavo.discoverygo.models.api.SearchResults;

public final class SearchResultsTask extends AsyncWorkerTask {


    /**
     * Shared with the listeners, which write to this manager's mAsyncWorker.
     */
    final SearchManager searchManager;
    final Context context;
    final String searchResultsHref;

    public SearchResultsTask (SearchManager searchManager, TaskExecutor taskExecutor, TaskCallback taskCallback, Context context, String searchResultsHref) {
        super(taskExecutor, taskCallback);
        this.searchManager = searchManager;
        this.context = context;
        this.searchResultsHref = searchResultsHref;
    }

    @Override
    protected final TaskResult<PagedResponse<SearchResults>> doInBackground(Object... objects) {
        // The request must be queued before awaiting, since only its listeners count the latch
        // down.
        this.searchManager.addRequest(ApiRequests.getSearchResults(
                context,
                this.searchResultsHref,
                new SearchResultsResponseListener(this),
                new SearchResultsErrorListener(this)));

        try {
            // An interrupt ends the wait early, and the base class then runs with whatever the
            // worker holds at that moment.
            this.searchManager.mAsyncWorker.mCountDownLatch.await();
        } catch (InterruptedException ex) {
            ex.getMessage();
        }

        return super.doInBackground(objects);
    }

}
