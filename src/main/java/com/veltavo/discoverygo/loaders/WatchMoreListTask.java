/*
 * Requests a watch-more list for one link and waits for it. work() queues getWatchMoreLists with
 * listeners bound to this task, blocks on the page loader worker's latch until one of them has
 * stored an EditorialCollectionParser or an error, then defers to the base task.
 */
package com.veltavo.discoverygo.loaders;

import android.content.Context;

import com.veltavo.discoverygo.controls.api.ApiRequests;
import com.veltavo.discoverygo.data.loaders.base.TaskCallback;
import com.veltavo.discoverygo.data.loaders.tasks.AsyncWorkerTask;
import com.veltavo.discoverygo.data.loaders.tasks.TaskExecutor;
import com.veltavo.discoverygo.data.loaders.tasks.TaskResult;
import com.veltavo.discoverygo.models.api.parsers.EditorialCollectionParser;

public final class WatchMoreListTask extends AsyncWorkerTask {
    final PageLoader loader;
    final Context context;
    /**
     * Link for the watch-more list request.
     */
    final String watchMoreListHref;

    public WatchMoreListTask(PageLoader loader, TaskExecutor executor, TaskCallback callback,
                           Context context, String watchMoreListHref) {
        super(executor, callback);
        this.loader = loader;
        this.context = context;
        this.watchMoreListHref = watchMoreListHref;
    }

    @Override
    protected final TaskResult<EditorialCollectionParser> work(Object... arguments) {
        loader.addRequest(ApiRequests.getWatchMoreLists(context, watchMoreListHref,
                new WatchMoreListSuccessListener(this), new WatchMoreListErrorListener(this)));

        try {
            // The listeners set the outcome before counting down, so it is available once this
            // wait returns. An interrupt ends the wait early, and super.work still runs.
            loader.mAsyncWorker.mCountDownLatch.await();
        } catch (InterruptedException e) {
            e.getMessage();
        }

        return super.work(arguments);
    }
}
