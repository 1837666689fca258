/*
 * Fetches curated rows for one link and blocks until they arrive. work() queues the request with a
 * listener pair bound to this task, then waits on the page loader's shared latch until a listener
 * has stored a result or an error on the worker, and finally hands off to the base task.
 */
package com.veltavo.discoverygo.loaders;

import android.content.Context;

import com.veltavo.discoverygo.controls.api.ApiRequests;
import com.veltavo.discoverygo.data.loaders.base.TaskCallback;
import com.veltavo.discoverygo.data.loaders.tasks.AsyncWorkerTask;
import com.veltavo.discoverygo.data.loaders.tasks.TaskExecutor;
import com.veltavo.discoverygo.data.loaders.tasks.TaskResult;
import com.veltavo.discoverygo.models.api.parsers.EditorialCollectionParser;

public final class CuratedItemTask extends AsyncWorkerTask {
    final PageLoader loader;
    final Context context;
    /**
     * Holds the value passed in as authHref, which is the link the curated-row request is sent to.
     */
    final String curatedListHref;

    public CuratedItemTask(PageLoader loader, TaskExecutor executor, TaskCallback callback,
                               Context context, String authHref) {
        super(executor, callback);
        this.loader = loader;
        this.context = context;
        this.curatedListHref = authHref;
    }

    @Override
    protected final TaskResult<EditorialCollectionParser> work(Object... arguments) {
        loader.addRequest(ApiRequests.getCuratedRows(context, curatedListHref,
                new CuratedItemSuccessListener(this), new CuratedItemErrorListener(this)));

        try {
            // Returns once the success or error listener counts down. If the thread is
            // interrupted, the wait ends early and control still falls through to super.work.
            loader.mAsyncWorker.mCountDownLatch.await();
        } catch (InterruptedException e) {
            e.getMessage();
        }

        return super.work(arguments);
    }
}
