/*
 * Requests the featured page with show embeds through ApiRequests.getWithShowEmbeds and waits for
 * it. The listener pair created here writes the outcome to the page loader's worker and counts
 * down its latch, which work() awaits before handing off to the base task.
 */
package com.veltavo.discoverygo.loaders;

import android.content.Context;

import com.veltavo.discoverygo.controls.api.ApiRequests;
import com.veltavo.discoverygo.data.loaders.base.TaskCallback;
import com.veltavo.discoverygo.data.loaders.tasks.AsyncWorkerTask;
import com.veltavo.discoverygo.data.loaders.tasks.TaskExecutor;
import com.veltavo.discoverygo.data.loaders.tasks.TaskResult;
import com.veltavo.discoverygo.models.api.parsers.pages.FeaturedPageParser;

public final class FeaturedPageTask extends AsyncWorkerTask {
    final PageLoader loader;
    final Context context;
    /**
     * Link received as authHref; the featured-page request is sent to it.
     */
    final String featuredPageHref;

    public FeaturedPageTask(PageLoader loader, TaskExecutor executor, TaskCallback callback,
                            Context context, String authHref) {
        super(executor, callback);
        this.loader = loader;
        this.context = context;
        this.featuredPageHref = authHref;
    }

    @Override
    protected final TaskResult<FeaturedPageParser> work(Object... arguments) {
        loader.addRequest(ApiRequests.getWithShowEmbeds(context, featuredPageHref,
                new FeaturedPageSuccessListener(this), new FeaturedPageErrorListener(this)));

        try {
            // Blocks until a listener has recorded the outcome. An interrupt cuts the wait short,
            // and super.work still runs afterwards.
            loader.mAsyncWorker.mCountDownLatch.await();
        } catch (InterruptedException e) {
            e.getMessage();
        }
        return super.work(arguments);
    }
}
