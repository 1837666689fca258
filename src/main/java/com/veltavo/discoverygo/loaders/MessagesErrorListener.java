/*
 * Records a failed messages request on the provider's worker and then releases the waiting
 * FetchMessagesTask.
 */
package com.veltavo.discoverygo.loaders;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class MessagesErrorListener implements Response.ErrorListener {
    final FetchMessagesTask task;

    MessagesErrorListener(FetchMessagesTask fetchMessagesTask) {
        this.task = fetchMessagesTask;
    }

    @Override
    public final void onErrorResponse(VolleyError requestError) {
        requestError.getMessage();
        // The error is stored before the countdown so the thread waking from await already sees
        // it.
        task.provider.mAsyncWorker.setError(requestError);
        task.provider.mAsyncWorker.mCountDownLatch.countDown();
    }
}
