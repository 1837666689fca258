/*
 * Fetches support pages for one link. work() queues the request with listeners bound to this task,
 * waits on the page loader worker's latch until one of them has recorded a result or an error, and
 * then lets the base task build the TaskResult.
 */
package com.veltavo.discoverygo.loaders;

import android.content.Context;

import com.veltavo.discoverygo.controls.api.ApiRequests;
import com.veltavo.discoverygo.data.loaders.base.TaskCallback;
import com.veltavo.discoverygo.data.loaders.tasks.AsyncWorkerTask;
import com.veltavo.discoverygo.data.loaders.tasks.TaskExecutor;
import com.veltavo.discoverygo.data.loaders.tasks.TaskResult;
import com.veltavo.discoverygo.models.api.SupportPage;

public final class SupportPageTask extends AsyncWorkerTask {
    final PageLoader loader;
    final Context context;
    /**
     * Holds the value passed in as authHref, which getSupportPages is called with.
     */
    final String supportPageHref;

    public SupportPageTask(PageLoader loader, TaskExecutor executor, TaskCallback callback,
                           Context context, String authHref) {
        super(executor, callback);
        this.loader = loader;
        this.context = context;
        this.supportPageHref = authHref;
    }

    @Override
    protected final TaskResult<SupportPage> work(Object... arguments) {
        loader.addRequest(ApiRequests.getSupportPages(context, supportPageHref,
                new SupportPageSuccessListener(this), new SupportPageErrorListener(this)));

        try {
            // Blocks until a listener counts the latch down. An interrupted wait stops early and
            // still proceeds to super.work.
            loader.mAsyncWorker.mCountDownLatch.await();
        } catch (InterruptedException e) {
            e.getMessage();
        }

        return super.work(arguments);
    }
}
