/*
 * Task that fetches a "more shows" collection from a given href and yields it as a PagedResponse
 * with the next-page href. doInBackground adds a Volley request through the supplied
 * CollectionLoader and then waits on that loader's mAsyncWorker latch. The success or error
 * listener records the outcome on that worker and releases the latch, and then the base
 * doInBackground runs. Outcomes go to the loader's worker rather than to the taskExecutor passed
 * in.
 */
package com.veltavo.discoverygo.loaders;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.veltavo.discoverygo.controls.api.ApiRequests;
import com.veltavo.discoverygo.controls.errors.api.PagedResponse;
import com.veltavo.discoverygo.data.loaders.base.TaskCallback;
import com.veltavo.discoverygo.data.loaders.tasks.AsyncWorkerTask;
import com.veltavo.discoverygo.data.loaders.tasks.TaskExecutor;
import com.veltavo.discoverygo.data.loaders.tasks.TaskResult;
import com.veltavo.discoverygo.models.api.Moreshows;
import com.veltavo.discoverygo.models.api.parsers.MoreshowsParser;

import org.json.JSONArray;

public final class MoreshowsTask extends AsyncWorkerTask<Object, Void, PagedResponse<Moreshows>> {
    final CollectionLoader collectionLoader;
    final Context context;
    final String moreshowsHref;

    /**
     * collectionLoader provides addRequest and the worker the listeners use. moreshowsHref is sent
     * as given, with no null check in this class.
     */
    public MoreshowsTask(CollectionLoader collectionLoader, TaskExecutor taskExecutor,
                   TaskCallback callback, Context context, String moreshowsHref) {
        super(taskExecutor, callback);
        this.collectionLoader = collectionLoader;
        this.context = context;
        this.moreshowsHref = moreshowsHref;
    }

    @Override
    protected final TaskResult<PagedResponse<Moreshows>> doInBackground(Object... params) {
        collectionLoader.addRequest(ApiRequests.getWithEmbedsWrapped(context, moreshowsHref
                    , new Response.Listener() {
                        @Override
                        public final void onResponse(Object object) {
                            JSONArray json = (JSONArray) object;
                            try {
                                // A zero-length or null array is treated as a failed load and ends
                                // up in setError through the catch.
                                if (json != null && json.length() != 0) {
                                    Moreshows moreshows = new MoreshowsParser(json).getMoreshows();
                                    if (moreshows != null) {
                                        // Pairs the parsed shows with their pagination's next
                                        // href. A null pagination throws here and is caught as an
                                        // error.
                                        collectionLoader.mAsyncWorker.setResult(new PagedResponse<Moreshows>
                                                (moreshows, moreshows.getEmbedPagination().getNext()));
                                    } else {
                                        throw new Exception("Moreshows is null");
                                    }
                                } else {
                                    throw new Exception("Moreshows response is null or empty");
                                }
                            } catch (Exception e) {
                                collectionLoader.mAsyncWorker.setError(e);
                            }
                            // Counted down whether the try succeeded or the catch ran, so the
                            // background step stops waiting.
                            collectionLoader.mAsyncWorker.mCountDownLatch.countDown();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public final void onErrorResponse(VolleyError error) {
                            error.getMessage();
                            // A Volley error is stored as the outcome, and the latch is released.
                            collectionLoader.mAsyncWorker.setError(error);
                            collectionLoader.mAsyncWorker.mCountDownLatch.countDown();
                        }
                    })
        );
        // Wait until one of the listeners releases the latch
        try {
            // Waits until a listener releases the latch. An interrupt also ends the wait.
            collectionLoader.mAsyncWorker.mCountDownLatch.await();
        } catch (InterruptedException e) {
            e.getMessage();
        }
        // Reached only after the wait, so the worker already holds the listener's result or error,
        // unless an interrupt ended the wait first.
        return super.doInBackground(params);
    }
}
