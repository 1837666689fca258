/*
 * Starts a thread with a looper in the constructor and lets callers post timed work at once,
 * whether or not that looper is ready yet.
 */
package com.veltavo.discoverygo.util;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.List;

/**
 * A handler on its own thread; work posted before that thread's looper is ready waits in
 * mRunAfterCreated and is posted once the handler exists.
 */
public final class DeferredHandler {
    public final Object mHandlerCreatedLock = new Object();
    public final List<Object[]> mRunAfterCreated = new ArrayList<>();
    public Handler mHandler;

    public DeferredHandler() {
        // The thread starts right away. onLooperPrepared runs on it once its looper exists, before
        // it handles any message.
        new HandlerThread("DeferredHandler") {
            @Override
            protected void onLooperPrepared() {
                // Both this flush and postAtTime hold the same lock, so each post either joins the
                // list before the flush or sees the new handler; no work is lost between the two.
                synchronized (mHandlerCreatedLock) {
                    mHandler = new Handler(getLooper());
                    for (Object[] pending : mRunAfterCreated) {
                        mHandler.postAtTime((Runnable) pending[0], (Long) pending[1]);
                    }
                    mRunAfterCreated.clear();
                }
            }
        }.start();
    }

    public void postAtTime(Runnable runnable, long uptimeMillis) {
        synchronized (mHandlerCreatedLock) {
            if (mHandler == null) {
                // The time is boxed and kept beside the runnable, and both are cast back when
                // flushed. The time keeps its uptime base, so a time already past runs as soon as
                // the thread can.
                mRunAfterCreated.add(new Object[]{runnable, uptimeMillis});
            } else {
                mHandler.postAtTime(runnable, uptimeMillis);
            }
        }
    }
}
