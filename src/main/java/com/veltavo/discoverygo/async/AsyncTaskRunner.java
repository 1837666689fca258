package com.veltavo.discoverygo.async;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Starts an AsyncTask either on this class's shared pool or on AsyncTask's default executor.
 */
public class AsyncTaskRunner {

    private static final String TAG = AsyncTaskRunner.class.getSimpleName();

    /**
     * With the core size at Integer.MAX_VALUE, the pool starts a new thread for each task instead
     * of queueing it while threads are busy.
     */
    private static final int corePoolSize = Integer.MAX_VALUE;
    private static final int maxPoolSize = Integer.MAX_VALUE;
    /**
     * Keep-alive of 10 seconds, in milliseconds, which ThreadPoolExecutor applies only to threads
     * beyond the core size.
     */
    private static final long keepAliveTime = 10000L;

    /**
     * One static executor is shared by every caller that passes useExecutor as true.
     */
    private static Executor mExecutor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime,
            TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(maxPoolSize));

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
