/*
 * Background task that fetches the Messages document and blocks its worker thread until one of the
 * two messages listeners reports back through the provider's shared worker.
 */
package com.veltavo.discoverygo.loaders;

import android.content.Context;

import com.veltavo.discoverygo.controls.api.ApiRequests;
import com.veltavo.discoverygo.data.loaders.base.TaskCallback;
import com.veltavo.discoverygo.data.loaders.tasks.AsyncWorkerTask;
import com.veltavo.discoverygo.data.loaders.tasks.TaskExecutor;
import com.veltavo.discoverygo.data.loaders.tasks.TaskResult;
import com.veltavo.discoverygo.models.api.Messages;

final class FetchMessagesTask extends AsyncWorkerTask {
    final ErrorMessageProvider provider;
    final Context context;
    final String messagesHref;

    FetchMessagesTask(ErrorMessageProvider errorMessageProvider, TaskExecutor taskExecutor, TaskCallback taskCallback, Context context, String messagesHref) {
        super(taskExecutor, taskCallback);
        this.provider = errorMessageProvider;
        this.context = context;
        this.messagesHref = messagesHref;
    }

    @Override
    protected final TaskResult<Messages> doInBackground(Object... objects) {
        // The request is queued before the wait, and its listeners store the result or error on
        // provider.mAsyncWorker before counting down its latch.
        this.provider.addRequest(ApiRequests.getMessages(
                this.context,
                this.messagesHref,
                new MessagesResponseListener(this),
                new MessagesErrorListener(this)));

        try {
            // Blocks until a listener counts down; an interrupt ends the wait early and falls
            // through to the base class with whatever has been stored so far.
            this.provider.mAsyncWorker.mCountDownLatch.await();
        } catch (InterruptedException ex) {
            ex.getMessage();
        }

        return super.doInBackground(objects);
    }
}
