package com.veltavo.discoverygo.loaders;

import com.android.volley.Response;
import com.veltavo.discoverygo.models.api.SupportPage;

/**
 * A {@link com.a.a.p} success listener; takes {@link com.veltavo.discoverygo.models.api.SupportPage} returned from successful request
 * and sets it as the Task's result.
 */
final class SupportPageSuccessListener implements Response.Listener<SupportPage[]> {
    final SupportPageTask task;

    SupportPageSuccessListener(final SupportPageTask task) {
        this.task = task;
    }

    /**
     * Only the first page is used; a null or empty array becomes an error.
     */
    @Override
    public final void onResponse(final SupportPage[] response) {
        try {
            if (response == null || response.length == 0) {
                throw new Exception("Support Page response is null or empty");
            } else {
                task.loader.mAsyncWorker.setResult(response[0]);
            }
        } catch (Exception e) {
            task.loader.mAsyncWorker.setError(e);
        }
        // Counts down on both paths so the task never stays blocked.
        task.loader.mAsyncWorker.mCountDownLatch.countDown();
    }
}
