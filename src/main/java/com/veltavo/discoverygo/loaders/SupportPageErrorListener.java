/*
 * Stores a failed support-page request's error on the page loader's worker, then counts down the
 * latch so SupportPageTask can continue.
 */
package com.veltavo.discoverygo.loaders;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class SupportPageErrorListener implements Response.ErrorListener {
    final SupportPageTask task;

    SupportPageErrorListener(final SupportPageTask task) {
        this.task = task;
    }

    @Override
    public final void onErrorResponse(final VolleyError error) {
        error.getMessage();
        task.loader.mAsyncWorker.setError(error);
        task.loader.mAsyncWorker.mCountDownLatch.countDown();
    }
}
