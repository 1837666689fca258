package com.veltavo.discoverygo.loaders;

import android.content.Context;

import com.a.a.p;
import com.a.a.u;
import com.veltavo.discoverygo.controls.api.ApiRequests;
import com.veltavo.discoverygo.loaders.base.TaskCallback;
import com.veltavo.discoverygo.loaders.task.AsyncWorkerTask;
import com.veltavo.discoverygo.loaders.task.TaskExecutor;
import com.veltavo.discoverygo.loaders.task.TaskResult;
import com.veltavo.discoverygo.models.api.WelcomePages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Loads welcome pages on the startup loader's worker and returns them as a list once the request
 * finishes.
 */
public final class WelcomePagesRequest extends AsyncWorkerTask {

    final StartupLoader loader;

    final Context context;

    final String welcomePagesHref;

    public WelcomePagesRequest(StartupLoader loader, TaskExecutor executor, TaskCallback callback, Context context, String welcomePagesHref) {
        super(executor, callback);
        this.loader = loader;
        this.context = context;
        this.welcomePagesHref = welcomePagesHref;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        //noinspection unchecked
        return doWork(params);
    }

    @Override
    protected final TaskResult<List<WelcomePages>> doWork(Object... param) {

        // The request reports back on its own callbacks; this thread only waits on the loader's
        // latch below.
        loader.addRequest(ApiRequests.getWelcomePages(context, welcomePagesHref, new p.b_2<WelcomePages[]>() {
            @Override
            public void a(WelcomePages[] welcomePages) {

                try {
                    // Copied into an ArrayList so the result can be changed; a null array throws
                    // here and is recorded as the error.
                    List<WelcomePages> response = new ArrayList<>(Arrays.asList(welcomePages));
                    loader.mAsyncWorker.setResult(response);
                } catch (Exception e) {
                    loader.mAsyncWorker.setError(e);
                }
                // Counted down after both success and failure so the waiting thread always
                // resumes.
                loader.mAsyncWorker.mCountDownLatch.countDown();
            }
        }, new p.a_2() {
            @Override
            public void a(u requestError) {
                requestError.getMessage();
                loader.mAsyncWorker.setError(requestError);
                loader.mAsyncWorker.mCountDownLatch.countDown();
            }
        }));

        // wait for countDown
        try {
            // If interrupted, the method returns with whatever result was recorded so far.
            loader.mAsyncWorker.mCountDownLatch.await();
        } catch (InterruptedException e) {
            e.getMessage();
        }

        //noinspection unchecked
        return super.doWork(param);
    }
}
