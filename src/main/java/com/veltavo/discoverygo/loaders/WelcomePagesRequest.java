/*
 * Fetches the welcome pages array through the startup loader's request queue and stores it as a
 * list on that loader's worker. The background thread blocks until the response or error listener
 * counts down the latch.
 */
package com.veltavo.discoverygo.loaders;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.veltavo.discoverygo.controls.api.ApiRequests;
import com.veltavo.discoverygo.data.loaders.base.TaskCallback;
import com.veltavo.discoverygo.data.loaders.tasks.AsyncWorkerTask;
import com.veltavo.discoverygo.data.loaders.tasks.TaskExecutor;
import com.veltavo.discoverygo.data.loaders.tasks.TaskResult;
import com.veltavo.discoverygo.models.api.WelcomePages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
    protected final TaskResult doInBackground(Object[] params) {
        //noinspection unchecked
        return doWork(params);
    }

    @Override
    protected final TaskResult<List<WelcomePages>> doWork(Object... param) {

        loader.addRequest(ApiRequests.getWelcomePages(context, welcomePagesHref, new Response.Listener<WelcomePages[]>() {
            @Override
            public void onResponse(WelcomePages[] welcomePages) {

                try {
                    // A null array makes Arrays.asList throw and is stored as an error; an empty
                    // array is kept as an empty list and counts as success. The copy gives callers
                    // a resizable list.
                    List<WelcomePages> response = new ArrayList<>(Arrays.asList(welcomePages));
                    loader.mAsyncWorker.setResult(response);
                } catch (Exception e) {
                    loader.mAsyncWorker.setError(e);
                }
                // Counted down after either branch so doWork resumes.
                loader.mAsyncWorker.mCountDownLatch.countDown();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError requestError) {
                requestError.getMessage();
                // Request failures are stored as the VolleyError itself.
                loader.mAsyncWorker.setError(requestError);
                loader.mAsyncWorker.mCountDownLatch.countDown();
            }
        }));

        // wait for countDown
        try {
            // Without this wait doWork would return before the response arrived; on interrupt the
            // base doWork is still returned.
            loader.mAsyncWorker.mCountDownLatch.await();
        } catch (InterruptedException e) {
            e.getMessage();
        }

        //noinspection unchecked
        return super.doWork(param);
    }
}
