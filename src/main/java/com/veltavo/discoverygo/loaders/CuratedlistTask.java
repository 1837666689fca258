/*
 * Task that fetches a curated list from a given href and yields it as a PagedResponse with the
 * next-page href. Its doInBackground queues a Volley request through the supplied
 * CollectionLoader, then waits on that loader's mAsyncWorker latch. The listeners record a result
 * or an error on that same worker and release the latch, and then the base doInBackground runs.
 * Outcomes are written to collectionLoader.mAsyncWorker, not to the taskExecutor given to the
 * constructor.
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
import com.veltavo.discoverygo.models.api.Curatedlist;
import com.veltavo.discoverygo.models.api.parsers.CuratedlistParser;

import org.json.JSONArray;

public final class CuratedlistTask extends AsyncWorkerTask<Object, Void, PagedResponse<Curatedlist>> {
    final CollectionLoader collectionLoader;
    final Context context;
    final String curatedlistHref;

    /**
     * The loader provides addRequest and the worker whose latch, result and error the listeners
     * use. taskExecutor and callback go only to the base class, and curatedlistHref is used as
     * given, with no null check here.
     */
    public CuratedlistTask(CollectionLoader collectionLoader, TaskExecutor taskExecutor,
                   TaskCallback callback, Context context, String curatedlistHref) {
        super(taskExecutor, callback);
        this.collectionLoader = collectionLoader;
        this.context = context;
        this.curatedlistHref = curatedlistHref;
    }

    @Override
    protected final TaskResult<PagedResponse<Curatedlist>> doInBackground(Object... params) {
        collectionLoader.addRequest(ApiRequests.getWithEmbedsWrapped(context, curatedlistHref
                    , new Response.Listener() {
                        @Override
                        public final void onResponse(Object object) {
                            JSONArray json = (JSONArray) object;
                            try {
                                // A zero-length array or a null from the parser is turned into an
                                // exception and recorded through the catch.
                                if (json != null && json.length() != 0) {
                                    Curatedlist curatedlist = new CuratedlistParser(json).getCuratedlist();
                                    if (curatedlist != null) {
                                        // Wraps the list with its pagination's next href. A null
                                        // pagination throws inside the try and is stored as an
                                        // error.
                                        collectionLoader.mAsyncWorker.setResult(new PagedResponse<Curatedlist>
                                                (curatedlist, curatedlist.getEmbedPagination().getNext()));
                                    } else {
                                        throw new Exception("Curatedlist is null");
                                    }
                                } else {
                                    throw new Exception("Curatedlist response is null or empty");
                                }
                            } catch (Exception e) {
                                collectionLoader.mAsyncWorker.setError(e);
                            }
                            // Runs after both the try and the catch paths, so the wait in
                            // doInBackground is released whether parsing worked or not.
                            collectionLoader.mAsyncWorker.mCountDownLatch.countDown();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public final void onErrorResponse(VolleyError error) {
                            error.getMessage();
                            // A Volley failure is stored on the loader's worker, and the latch is
                            // released just as on the success path.
                            collectionLoader.mAsyncWorker.setError(error);
                            collectionLoader.mAsyncWorker.mCountDownLatch.countDown();
                        }
                    })
        );
        // Wait until one of the listeners releases the latch
        try {
            // Blocks until a listener counts down. An interrupt also ends the wait.
            collectionLoader.mAsyncWorker.mCountDownLatch.await();
        } catch (InterruptedException e) {
            e.getMessage();
        }
        // Runs only after the wait ends, so by then the worker holds whatever outcome the listener
        // stored.
        return super.doInBackground(params);
    }
}
