/*
 * Stores a successful Messages response on the provider for later error lookups, turning a null
 * body into an error, and then releases the waiting task.
 */
package com.veltavo.discoverygo.loaders;

import com.android.volley.Response;
import com.veltavo.discoverygo.models.api.Messages;

final class MessagesResponseListener implements Response.Listener {
    final FetchMessagesTask task;

    MessagesResponseListener(FetchMessagesTask fetchMessagesTask) {
        this.task = fetchMessagesTask;
    }

    @Override
    public final void onResponse(Object response) {
        Messages messages = (Messages) response;
        try {
            if (messages == null) {
                throw new Exception("Messages response is null or empty");
            }

            task.provider.mMessages = messages;

            task.provider.mAsyncWorker.setResult(task.provider.mMessages);

        } catch (Exception ex) {
            task.provider.mAsyncWorker.setError(ex);
        }

        // Outside the try so the latch is released on both the success path and the null-response
        // path.
        task.provider.mAsyncWorker.mCountDownLatch.countDown();
    }
}
