package com.veltavo.discoverygo.loaders;

import com.a.a.p;
import com.a.a.u;

/**
 * Failure listener: records the request error and releases the task waiting on the latch.
 */
final class MessagesErrorListener implements p.a_2 {
    final FetchMessagesTask task;

    MessagesErrorListener(FetchMessagesTask fetchMessagesTask) {
        this.task = fetchMessagesTask;
    }

    @Override
    public final void a(u requestError) {
        requestError.getMessage();
        task.provider.mAsyncWorker.setError(requestError);
        task.provider.mAsyncWorker.mCountDownLatch.countDown();
    }
}
