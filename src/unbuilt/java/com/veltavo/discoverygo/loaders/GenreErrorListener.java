package com.veltavo.discoverygo.loaders;

import com.a.a.p;
import com.a.a.u;

final class GenreErrorListener implements p.a_2 {
    final GenreTask task;

    GenreErrorListener(final GenreTask task) {
        this.task = task;
    }

    @Override
    public final void a(final u error) {
        // Stores the error and releases the waiting task.
        error.getMessage();
        task.loader.mAsyncWorker.setError(error);
        task.loader.mAsyncWorker.mCountDownLatch.countDown();
    }
}
