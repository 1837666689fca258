package com.veltavo.discoverygo.loaders;

import com.a.a.p;
import com.a.a.u;

final class CuratedItemErrorListener implements p.a_2 {
    final CuratedItemTask task;

    CuratedItemErrorListener(final CuratedItemTask task) {
        this.task = task;
    }

    /**
     * Stores the error and releases the waiting task.
     */
    @Override
    public final void a(final u error) {
        task.loader.mAsyncWorker.setError(error);
        task.loader.mAsyncWorker.mCountDownLatch.countDown();
    }
}
