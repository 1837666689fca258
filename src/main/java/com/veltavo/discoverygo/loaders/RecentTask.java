/*
 * Task that fetches the recent editorial collection from a given href and yields it as a
 * PagedResponse with the next-page href. doInBackground queues a Volley request through the
 * supplied CollectionLoader, then blocks on that loader's mAsyncWorker latch. The listeners set a
 * result or an error on the same worker and count the latch down, and then the base doInBackground
 * runs. The shared worker belongs to the loader, not to the taskExecutor given to the constructor.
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
import com.veltavo.discoverygo.models.api.EditorialCollection;
import com.veltavo.discoverygo.models.api.parsers.EditorialCollectionParser;

import org.json.JSONArray;

public final class RecentTask extends AsyncWorkerTask<Object, Void, PagedResponse<EditorialCollection>> {
    final CollectionLoader collectionLoader;
    final Context context;
    final String recentHref;

    /**
     * collectionLoader provides addRequest and the worker whose latch, result and error the
     * listeners use. recentHref is passed through unchecked.
     */
    public RecentTask(CollectionLoader collectionLoader, TaskExecutor taskExecutor,
                   TaskCallback callback, Context context, String recentHref) {
        super(taskExecutor, callback);
        this.collectionLoader = collectionLoader;
        this.context = context;
        this.recentHref = recentHref;
    }

    @Override
    protected final TaskResult<PagedResponse<EditorialCollection>> doInBackground(Object... params) {
        collectionLoader.addRequest(ApiRequests.getWithEmbedsWrapped(context, recentHref
                    , new Response.Listener() {
                        @Override
                        public final void onResponse(Object object) {
                            JSONArray json = (JSONArray) object;
                            try {
                                // An empty array, for example [] with length 0, throws and is
                                // stored as an error instead of being parsed.
                                if (json != null && json.length() != 0) {
                                    EditorialCollection recent = new EditorialCollectionParser(json).getCollection();
                                    if (recent != null) {
                                        // The result pairs the collection with its pagination's
                                        // next href. A null pagination throws inside the try and
                                        // becomes the stored error.
                                        collectionLoader.mAsyncWorker.setResult(new PagedResponse<EditorialCollection>
                                                (recent, recent.getEmbedPagination().getNext()));
                                    } else {
                                        throw new Exception("Recent is null");
                                    }
                                } else {
                                    throw new Exception("Recent response is null or empty");
                                }
                            } catch (Exception e) {
                                collectionLoader.mAsyncWorker.setError(e);
                            }
                            // Released on both the success path and the caught-error path, since
                            // doInBackground is blocked on it.
                            collectionLoader.mAsyncWorker.mCountDownLatch.countDown();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public final void onErrorResponse(VolleyError error) {
                            error.getMessage();
                            // Volley failures are recorded as the error, and the latch is
                            // released.
                            collectionLoader.mAsyncWorker.setError(error);
                            collectionLoader.mAsyncWorker.mCountDownLatch.countDown();
                        }
                    })
        );
        // Wait until one of the listeners releases the latch
        try {
            // Blocks until one listener counts down. An interrupt also ends the wait.
            collectionLoader.mAsyncWorker.mCountDownLatch.await();
        } catch (InterruptedException e) {
            e.getMessage();
        }
        // Runs after the wait ends, when the worker already holds the listener's outcome, unless
        // an interrupt ended the wait first.
        return super.doInBackground(params);
    }
}
