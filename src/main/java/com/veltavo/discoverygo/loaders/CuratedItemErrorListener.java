/*
 * Passes a failed curated-row request's error to the page loader's worker, then counts down the
 * latch that CuratedItemTask.work is waiting on.
 */
package com.veltavo.discoverygo.loaders;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class CuratedItemErrorListener implements Response.ErrorListener {
    final CuratedItemTask task;

    CuratedItemErrorListener(final CuratedItemTask task) {
        this.task = task;
    }

    @Override
    public final void onErrorResponse(final VolleyError error) {
        task.loader.mAsyncWorker.setError(error);
        task.loader.mAsyncWorker.mCountDownLatch.countDown();
    }
}
