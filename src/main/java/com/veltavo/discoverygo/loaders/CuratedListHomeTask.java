/*
 * Loads the curated lists for one link on the page loader. work() sends the request, blocks on the
 * loader worker's latch until CuratedListHomeSuccessListener or CuratedListHomeErrorListener has
 * stored an outcome, then lets the base task produce the TaskResult.
 */
package com.veltavo.discoverygo.loaders;

import android.content.Context;

import com.veltavo.discoverygo.controls.api.ApiRequests;
import com.veltavo.discoverygo.data.loaders.base.TaskCallback;
import com.veltavo.discoverygo.data.loaders.tasks.AsyncWorkerTask;
import com.veltavo.discoverygo.data.loaders.tasks.TaskExecutor;
import com.veltavo.discoverygo.data.loaders.tasks.TaskResult;
import com.veltavo.discoverygo.models.api.parsers.EditorialCollectionParser;

public final class CuratedListHomeTask extends AsyncWorkerTask {
    final PageLoader loader;
    final Context context;
    /**
     * Link received as authHref; getCuratedLists is called with it.
     */
    final String curatedListHref;

    public CuratedListHomeTask(PageLoader loader, TaskExecutor executor, TaskCallback callback,
                               Context context, String authHref) {
        super(executor, callback);
        this.loader = loader;
        this.context = context;
        this.curatedListHref = authHref;
    }

    @Override
    protected final TaskResult<EditorialCollectionParser> work(Object... arguments) {
        loader.addRequest(ApiRequests.getCuratedLists(context, curatedListHref,
                new CuratedListHomeSuccessListener(this), new CuratedListHomeErrorListener(this)));

        try {
            // Each listener sets the result or error before counting down, so the outcome is in
            // place when this wait ends. An interrupt ends the wait early without stopping the
            // call to super.work.
            loader.mAsyncWorker.mCountDownLatch.await();
        } catch (InterruptedException e) {
            e.getMessage();
        }

        return super.work(arguments);
    }
}
