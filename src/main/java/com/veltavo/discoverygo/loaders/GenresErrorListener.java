/*
 * Records a failed genre-page request as the genre loader worker's error, then counts down the
 * latch to release GenresTask.
 */
package com.veltavo.discoverygo.loaders;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class GenresErrorListener implements Response.ErrorListener {
    final GenresTask task;

    GenresErrorListener(final GenresTask task) {
        this.task = task;
    }

    @Override
    public final void onErrorResponse(final VolleyError error) {
        task.loader.mAsyncWorker.setError(error);
        task.loader.mAsyncWorker.mCountDownLatch.countDown();
    }
}
