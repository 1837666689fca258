/*
 * Tasks queue their Volley requests through addRequest, which records each one before sending it
 * to the RequestQueueManager queue so that cancel can reach it. Both methods lock the list,
 * keeping it consistent across threads.
 */
package com.veltavo.discoverygo.data.loaders.base;

import com.android.volley.Request;
import com.veltavo.discoverygo.async.RequestQueueManager;
import com.veltavo.discoverygo.data.loaders.tasks.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the loaders: one worker (the latch its tasks wait on, and the shared result) and the
 * Volley requests its tasks queued, so that cancel() stops both.
 */
public class BaseLoader {
    public final TaskExecutor mAsyncWorker;
    private final List<Request> mRequests = new ArrayList<>();

    public BaseLoader() {
        // One reply per task unless a subclass asks for more.
        this(1);
    }

    /**
     * @param replies how many replies a task of this loader waits for before it finishes
     */
    public BaseLoader(int replies) {
        mAsyncWorker = new TaskExecutor(replies);
    }

    public void addRequest(Request request) {
        synchronized (mRequests) {
            mRequests.add(request);
        }
        RequestQueueManager.getInstance().addToRequestQueue(request);
    }

    public void cancel() {
        synchronized (mRequests) {
            for (Request request : mRequests) {
                request.cancel();
            }
            // Cleared after cancelling, so a later cancel does not touch these requests again and
            // the loader can be reused.
            mRequests.clear();
        }
        mAsyncWorker.cancel();
    }

    public void reset() {
        cancel();
    }
}
