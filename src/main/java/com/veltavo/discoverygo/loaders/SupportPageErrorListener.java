package com.veltavo.discoverygo.loaders;

import com.a.a.p;
import com.a.a.u;

final class SupportPageErrorListener implements p.a_2 {
    final SupportPageTask task;

    SupportPageErrorListener(final SupportPageTask task) {
        this.task = task;
    }

    /**
     * Stores the request error, then releases the waiting task.
     */
    @Override
    public final void a(final u error) {
        error.getMessage();
        task.loader.mAsyncWorker.setError(error);
        task.loader.mAsyncWorker.mCountDownLatch.countDown();
    }
}
