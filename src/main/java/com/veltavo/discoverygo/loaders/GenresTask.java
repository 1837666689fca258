/*
 * Loads one page of genres on the genre loader and waits for it. work() queues getGenrePages with
 * a listener pair bound to this task, blocks on the worker's latch until a listener has stored a
 * PagedResponse of genres or an error, then returns through the base task.
 */
package com.veltavo.discoverygo.loaders;

import android.content.Context;

import com.veltavo.discoverygo.controls.api.ApiRequests;
import com.veltavo.discoverygo.data.loaders.base.TaskCallback;
import com.veltavo.discoverygo.data.loaders.tasks.AsyncWorkerTask;
import com.veltavo.discoverygo.data.loaders.tasks.TaskExecutor;
import com.veltavo.discoverygo.data.loaders.tasks.TaskResult;
import com.veltavo.discoverygo.models.api.Genre;
import com.veltavo.discoverygo.controls.errors.api.PagedResponse;

import java.util.List;

public final class GenresTask extends AsyncWorkerTask {
    final GenreLoader loader;
    final Context context;
    /**
     * Link for the genre page to request.
     */
    final String genresHref;

    public GenresTask(GenreLoader loader, TaskExecutor executor, TaskCallback callback,
                      Context context, String genresHref) {
        super(executor, callback);
        this.loader = loader;
        this.context = context;
        this.genresHref = genresHref;
    }

    @Override
    protected final TaskResult<PagedResponse<List<Genre>>> work(Object... arguments) {
        loader.addRequest(ApiRequests.getGenrePages(context, genresHref,
                new GenresSuccessListener(this), new GenresErrorListener(this)));

        try {
            // Ends once GenresSuccessListener or GenresErrorListener counts down. An interrupt
            // also ends it, and super.work still runs.
            loader.mAsyncWorker.mCountDownLatch.await();
        } catch (InterruptedException e) {
            e.getMessage();
        }
        return super.work(arguments);
    }
}
