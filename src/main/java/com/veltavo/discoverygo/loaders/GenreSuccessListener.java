package com.veltavo.discoverygo.loaders;

import com.android.volley.Response;
import com.veltavo.discoverygo.models.api.Genre;

/**
 * A {@link com.a.a.p} success listener; takes {@link com.veltavo.discoverygo.models.api.Genre} models returned from successful request
 * and sets the first one as the Task's result.
 */
final class GenreSuccessListener implements Response.Listener<Genre[]> {
    final GenreTask task;

    GenreSuccessListener(final GenreTask task) {
        this.task = task;
    }

    /**
     * Only the first genre is kept; a null or empty array becomes an error.
     */
    @Override
    public final void onResponse(final Genre[] response) {
        try {
            if (response == null || response.length == 0) {
                throw new Exception("Genre response is null or empty");
            } else {
                task.loader.mAsyncWorker.setResult(response[0]);
            }
        } catch (Exception e) {
            task.loader.mAsyncWorker.setError(e);
        }
        // Runs on every path, so the waiting task is never left blocked.
        task.loader.mAsyncWorker.mCountDownLatch.countDown();
    }
}
