package com.veltavo.discoverygo.loaders;

import com.a.a.p;
import com.a.a.u;

final class GenresErrorListener implements p.a_2 {
    final GenresTask task;

    GenresErrorListener(final GenresTask task) {
        this.task = task;
    }

    /**
     * Stores the request error, then releases the waiting task.
     */
    @Override
    public final void a(final u error) {
        task.loader.mAsyncWorker.setError(error);
        task.loader.mAsyncWorker.mCountDownLatch.countDown();
    }
}
