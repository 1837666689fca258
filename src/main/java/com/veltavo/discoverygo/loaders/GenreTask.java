/*
 * Fetches one genre for a link and blocks until a response arrives. work() queues the request on
 * the genre loader with listeners bound to this task, waits on the worker's latch for one of them
 * to store an outcome, then defers to the base task for the TaskResult.
 */
package com.veltavo.discoverygo.loaders;

import android.content.Context;

import com.veltavo.discoverygo.controls.api.ApiRequests;
import com.veltavo.discoverygo.data.loaders.base.TaskCallback;
import com.veltavo.discoverygo.data.loaders.tasks.AsyncWorkerTask;
import com.veltavo.discoverygo.data.loaders.tasks.TaskExecutor;
import com.veltavo.discoverygo.data.loaders.tasks.TaskResult;
import com.veltavo.discoverygo.models.api.Genre;

public final class GenreTask extends AsyncWorkerTask {
    final GenreLoader loader;
    final Context context;
    /**
     * Holds the link passed in as genresHref, which getGenres is called with.
     */
    final String genreHref;

    public GenreTask(GenreLoader loader, TaskExecutor executor, TaskCallback callback,
                      Context context, String genresHref) {
        super(executor, callback);
        this.loader = loader;
        this.context = context;
        this.genreHref = genresHref;
    }

    @Override
    protected final TaskResult<Genre> work(Object... arguments) {
        loader.addRequest(ApiRequests.getGenres(context, genreHref,
                new GenreSuccessListener(this), new GenreErrorListener(this)));

        try {
            // The listeners store the result or error first and count down second. An interrupt
            // ends this wait early without skipping super.work.
            loader.mAsyncWorker.mCountDownLatch.await();
        } catch (InterruptedException e) {
            e.getMessage();
        }
        return super.work(arguments);
    }
}
