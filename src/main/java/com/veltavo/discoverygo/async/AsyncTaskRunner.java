package com.veltavo.discoverygo.async;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Starts an AsyncTask either on this class's shared pool or on AsyncTask's default executor.
 */
public class AsyncTaskRunner {

    private static final String TAG = AsyncTaskRunner.class.getSimpleName();

    /**
     * With no core threads and a hand-off queue, each task goes to an idle thread or else to a new
     * one; it is never queued while threads are busy.
     */
    private static final int corePoolSize = 0;
    private static final int maxPoolSize = Integer.MAX_VALUE;
    /**
     * Keep-alive of 10 seconds, in milliseconds, which ThreadPoolExecutor applies only to threads
     * beyond the core size, here all of them.
     */
    private static final long keepAliveTime = 10000L;

    /**
     * One static executor is shared by every caller that passes useExecutor as true.
     */
    private static Executor mExecutor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime,
            TimeUnit.MILLISECONDS, new SynchronousQueue<Runnable>());

    /**
     * executeOnExecutor needs API 11, and the lint check for it is suppressed.
     */
    @SuppressLint("NewApi")
    public static <P> void execute(AsyncTask<P, ?, ?> task, boolean useExecutor, P... params) {
        try {
            if(useExecutor) {
                task.executeOnExecutor(mExecutor, params);
            } else {
                // Runs on AsyncTask's default executor, which depends on the platform version.
                task.execute(params);
            }
        } catch (RejectedExecutionException | OutOfMemoryError e) {
            new StringBuilder("error could not execute ").append(e.getMessage());
            new StringBuilder("Could not execute task: ").append(e.getMessage());
        }
    }
}
