/*
 * Task that fetches the featured content from a given href and yields it as a PagedResponse with
 * the next-page href. doInBackground adds a Volley request through the supplied CollectionLoader,
 * then blocks on that loader's mAsyncWorker latch. A listener stores a result or an error on the
 * same worker and counts the latch down, and then the base doInBackground runs. The loader's
 * worker holds the shared state, not the taskExecutor passed in.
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
import com.veltavo.discoverygo.models.api.Featured;
import com.veltavo.discoverygo.models.api.parsers.FeaturedParser;

import org.json.JSONArray;

public final class FeaturedTask extends AsyncWorkerTask<Object, Void, PagedResponse<Featured>> {
    final CollectionLoader collectionLoader;
    final Context context;
    final String featuredHref;

    /**
     * collectionLoader supplies addRequest and the worker the listeners write to. featuredHref is
     * passed to the request unchecked.
     */
    public FeaturedTask(CollectionLoader collectionLoader, TaskExecutor taskExecutor,
                   TaskCallback callback, Context context, String featuredHref) {
        super(taskExecutor, callback);
        this.collectionLoader = collectionLoader;
        this.context = context;
        this.featuredHref = featuredHref;
    }

    @Override
    protected final TaskResult<PagedResponse<Featured>> doInBackground(Object... params) {
        collectionLoader.addRequest(ApiRequests.getWithEmbedsWrapped(context, featuredHref
                    , new Response.Listener() {
                        @Override
                        public final void onResponse(Object object) {
                            JSONArray json = (JSONArray) object;
                            try {
                                // An empty or null array skips parsing and is recorded as an
                                // error.
                                if (json != null && json.length() != 0) {
                                    Featured featured = new FeaturedParser(json).getFeatured();
                                    if (featured != null) {
                                        // The next href comes from the featured item's embed
                                        // pagination. A null pagination raises an exception that
                                        // the catch stores as the error.
                                        collectionLoader.mAsyncWorker.setResult(new PagedResponse<Featured>
                                                (featured, featured.getEmbedPagination().getNext()));
                                    } else {
                                        throw new Exception("Featured is null");
                                    }
                                } else {
                                    throw new Exception("Featured response is null or empty");
                                }
                            } catch (Exception e) {
                                collectionLoader.mAsyncWorker.setError(e);
                            }
                            // Released on success and on caught errors alike, since the background
                            // step is waiting on it.
                            collectionLoader.mAsyncWorker.mCountDownLatch.countDown();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public final void onErrorResponse(VolleyError error) {
                            error.getMessage();
                            // Volley-level failures become the stored error before the latch is
                            // released.
                            collectionLoader.mAsyncWorker.setError(error);
                            collectionLoader.mAsyncWorker.mCountDownLatch.countDown();
                        }
                    })
        );
        // Wait until one of the listeners releases the latch
        try {
            // Waits for one listener to finish. An interrupt also ends the wait, and the method
            // carries on to the base call.
            collectionLoader.mAsyncWorker.mCountDownLatch.await();
        } catch (InterruptedException e) {
            e.getMessage();
        }
        // The base doInBackground runs only after a listener or an interrupt has ended the wait.
        return super.doInBackground(params);
    }
}
