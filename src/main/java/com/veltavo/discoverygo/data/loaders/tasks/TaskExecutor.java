package com.veltavo.discoverygo.data.loaders.tasks;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A loader's worker: each task it takes gets a fresh latch and result, which the task's request
 * listeners fill and count down while the task waits on its background thread. Its tasks share
 * them, so they run one at a time.
 */
public class TaskExecutor {
    public CountDownLatch mCountDownLatch;
    public TaskResult mWorkerResult;
    private final int mReplies;
    private final List<AsyncWorkerTask> mTasks = new ArrayList<>();
    /** One thread at most, kept 10 seconds after its last task, runs this worker's tasks in turn. */
    private final Executor mTurns = new ThreadPoolExecutor(0, 1, 10000L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>());

    public TaskExecutor(int replies) {
        mReplies = replies;
        renew();
    }

    /**
     * Registers a task that its caller starts itself.
     */
    public synchronized void addTask(AsyncWorkerTask task) {
        renew();
        track(task);
    }

    /**
     * Runs the task once this worker's earlier ones have ended, so a task that waits blocks only
     * the tasks of its own loader.
     */
    public void execute(AsyncWorkerTask task) {
        track(task);
        task.executeOnExecutor(work -> mTurns.execute(() -> {
            renew();
            work.run();
        }));
    }

    private synchronized void renew() {
        mCountDownLatch = new CountDownLatch(mReplies);
        mWorkerResult = new TaskResult();
    }

    private synchronized void track(AsyncWorkerTask task) {
        // Finished tasks go, so that a long-lived loader holds no callbacks of closed screens.
        mTasks.removeIf(done -> done.getStatus() == AsyncTask.Status.FINISHED);
        mTasks.add(task);
    }

    public void setResult(Object result) {
        mWorkerResult.mResult = result;
    }

    public void setError(Exception e) {
        mWorkerResult.mState = false;
        mWorkerResult.mException = e;
    }

    public void setException(Exception e) {
        setError(e);
    }

    public synchronized void cancel() {
        for (AsyncWorkerTask task : mTasks) {
            task.cancel(true);
        }
        mTasks.clear();
        mCountDownLatch.countDown();
    }
}
