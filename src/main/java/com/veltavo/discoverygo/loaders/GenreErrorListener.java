/*
 * Passes a failed single-genre request's error to the genre loader's worker and counts down the
 * latch that GenreTask waits on.
 */
package com.veltavo.discoverygo.loaders;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class GenreErrorListener implements Response.ErrorListener {
    final GenreTask task;

    GenreErrorListener(final GenreTask task) {
        this.task = task;
    }

    @Override
    public final void onErrorResponse(final VolleyError error) {
        error.getMessage();
        task.loader.mAsyncWorker.setError(error);
        task.loader.mAsyncWorker.mCountDownLatch.countDown();
    }
}
