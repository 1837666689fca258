/*
 * execute registers a task, which replaces the latch (sized by the reply count) and the result
 * with fresh ones, then starts it on the shared pool through AsyncTaskRunner. setResult and
 * setError fill the current result; cancel cancels every registered task and counts the latch down
 * once.
 */
package com.veltavo.discoverygo.data.loaders.tasks;

import android.os.AsyncTask;

import com.veltavo.discoverygo.async.AsyncTaskRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * A loader's worker: each task it takes gets a fresh latch and result, which the task's request
 * listeners fill and count down while the task waits on its background thread.
 */
public class TaskExecutor {
    /**
     * Replaced on each addTask, so read it after registering rather than keeping an older
     * reference.
     */
    public CountDownLatch mCountDownLatch;
    public TaskResult mWorkerResult;
    private final int mReplies;
    private final List<AsyncWorkerTask> mTasks = new ArrayList<>();

    public TaskExecutor(int replies) {
        mReplies = replies;
        mCountDownLatch = new CountDownLatch(replies);
        mWorkerResult = new TaskResult();
    }

    /**
     * Registers a task that its caller starts itself.
     */
    public synchronized void addTask(AsyncWorkerTask task) {
        mCountDownLatch = new CountDownLatch(mReplies);
        mWorkerResult = new TaskResult();
        // Finished tasks go, so that a long-lived loader holds no callbacks of closed screens.
        mTasks.removeIf(done -> done.getStatus() == AsyncTask.Status.FINISHED);
        mTasks.add(task);
    }

    /**
     * Runs the task on the shared pool, so a task that waits never blocks another one.
     */
    public void execute(AsyncWorkerTask task) {
        addTask(task);
        AsyncTaskRunner.execute(task, true);
    }

    public void setResult(Object result) {
        mWorkerResult.mResult = result;
    }

    public void setError(Exception e) {
        // Clears the state flag, which AsyncWorkerTask reads as failure whatever result was set.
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
        // Releases a task waiting on a one-reply latch; cancel(true) above has also asked each
        // running task's thread to interrupt.
        mCountDownLatch.countDown();
    }
}
