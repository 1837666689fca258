/*
 * Fetches paged editorial content for two kinds of links and turns each JSON array response into a
 * model plus its next-page href. Each load method sends a null href straight to the callback as an
 * error. Otherwise it queues a task on the loader's mAsyncWorker. That task's doInBackground adds
 * a Volley request through addRequest and then blocks on the worker's mCountDownLatch. The
 * response or error listener stores an outcome with setResult or setError and releases the latch,
 * and then the base doInBackground runs. Result, error and latch all live on the one mAsyncWorker
 * this loader owns.
 */
package com.veltavo.discoverygo.loaders;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.veltavo.discoverygo.controls.api.ApiRequests;
import com.veltavo.discoverygo.controls.errors.api.PagedResponse;
import com.veltavo.discoverygo.data.loaders.base.BaseLoader;
import com.veltavo.discoverygo.data.loaders.base.TaskCallback;
import com.veltavo.discoverygo.data.loaders.tasks.AsyncWorkerTask;
import com.veltavo.discoverygo.data.loaders.tasks.TaskResult;
import com.veltavo.discoverygo.models.api.EditorialCollection;
import com.veltavo.discoverygo.models.api.Moreepisodes;
import com.veltavo.discoverygo.models.api.parsers.EditorialCollectionParser;
import com.veltavo.discoverygo.models.api.parsers.MoreepisodesParser;
import com.veltavo.discoverygo.util.TagUtils;

import org.json.JSONArray;

public final class CollectionLoader extends BaseLoader {
    private String TAG = TagUtils.getTag(getClass());

    /**
     * Loads the popular collection from popularHref and reports a PagedResponse of the collection
     * and its next-page href. A null href calls callback.onError at once, and no task or request
     * is queued.
     */
    public final void loadPopular(final Context context, final String popularHref, final TaskCallback<PagedResponse<EditorialCollection>> callback) {
        if (popularHref == null) {
            callback.onError(new Exception("Popular Href is null"));
        } else {
            // Hands mAsyncWorker an anonymous task built with the worker and callback; the
            // subclass supplies only the request-and-wait step.
            mAsyncWorker.execute(new AsyncWorkerTask<Object, Void, PagedResponse<EditorialCollection>>(mAsyncWorker, callback) {
                @Override
                protected final TaskResult<PagedResponse<EditorialCollection>> doInBackground(Object... params) {
                    // Call async method in task loader
                    CollectionLoader.this.addRequest(ApiRequests.getWithEmbedsWrapped(context, popularHref, new Response.Listener() {
                        @Override
                        public final void onResponse(Object object) {
                            JSONArray json = (JSONArray) object;
                            try {
                                // A null or zero-length array counts as failure. For example, a []
                                // response has length 0, so the else branch throws and the catch
                                // below stores the error.
                                if (json != null && json.length() != 0) {
                                    EditorialCollection collection = new EditorialCollectionParser(json).getCollection();
                                    if (collection != null) {
                                        // The next href comes from the collection's embed
                                        // pagination. If getEmbedPagination() returns null, the
                                        // exception is caught below and stored as the error
                                        // instead of a result.
                                        mAsyncWorker.setResult(new PagedResponse<EditorialCollection>(collection, collection.getEmbedPagination().getNext()));
                                    } else {
                                        throw new Exception("Popular is null");
                                    }
                                } else {
                                    throw new Exception("Popular response is null or empty");
                                }
                            } catch (Exception e) {
                                mAsyncWorker.setError(e);
                            }
                            // Released after both the success path and the caught-error path,
                            // because doInBackground is parked on this latch and would not return
                            // otherwise.
                            mAsyncWorker.mCountDownLatch.countDown();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public final void onErrorResponse(VolleyError error) {
                            error.getMessage();
                            // Network or HTTP failures reported by Volley become the stored error,
                            // and the latch is released so the waiting step can finish.
                            mAsyncWorker.setError(error);
                            mAsyncWorker.mCountDownLatch.countDown();
                        }
                    }));

                    // Wait until one of the listeners releases the latch
                    try {
                        // Blocks until one of the two listeners counts the latch down. An
                        // interrupt also ends the wait, and execution falls through to the base
                        // doInBackground.
                        mAsyncWorker.mCountDownLatch.await();
                    } catch (InterruptedException e) {
                        e.getMessage();
                    }

                    return super.doInBackground(params);
                }
            });
        }
    }

    /**
     * Same flow as loadPopular, but it requests through getWithEmbedsPaged and parses with
     * MoreepisodesParser into a PagedResponse of Moreepisodes. A null href goes straight to
     * callback.onError.
     */
    public final void loadMoreepisodes(final Context context, final String moreepisodesHref, final TaskCallback<PagedResponse<Moreepisodes>> callback) {
        String.format("getMoreepisodesByHref(%s)", moreepisodesHref);

        if (moreepisodesHref == null) {
            callback.onError(new Exception("Moreepisodes Href is null"));
        } else {
            mAsyncWorker.execute(new AsyncWorkerTask<Object, Void, PagedResponse<Moreepisodes>>(mAsyncWorker, callback) {
                @Override
                protected final TaskResult<PagedResponse<Moreepisodes>> doInBackground(Object... params) {
                    // Call async method in task loader
                    CollectionLoader.this.addRequest(ApiRequests.getWithEmbedsPaged(context, moreepisodesHref, new Response.Listener() {
                        @Override
                        public final void onResponse(Object object) {
                            JSONArray json = (JSONArray) object;
                            try {
                                // Here too, an empty array or a parser that yields null becomes an
                                // error rather than a result.
                                if (json != null && json.length() != 0) {
                                    Moreepisodes moreepisodes = new MoreepisodesParser(json).getMoreepisodes();
                                    if (moreepisodes != null) {
                                        // A null pagination object throws inside the try and is
                                        // recorded as the error.
                                        mAsyncWorker.setResult(new PagedResponse<Moreepisodes>(moreepisodes, moreepisodes.getEmbedPagination().getNext()));
                                    } else {
                                        throw new Exception("Moreepisodes is null");
                                    }
                                } else {
                                    throw new Exception("Moreepisodes response is null or empty");
                                }
                            } catch (Exception e) {
                                mAsyncWorker.setError(e);
                            }
                            // Counted down on every path that leaves the try block, so the wait
                            // below can end.
                            mAsyncWorker.mCountDownLatch.countDown();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public final void onErrorResponse(VolleyError error) {
                            error.getMessage();
                            mAsyncWorker.setError(error);
                            mAsyncWorker.mCountDownLatch.countDown();
                        }
                    }));

                    // Wait until one of the listeners releases the latch
                    try {
                        // Waits for either listener to release the latch before the base class
                        // builds the TaskResult.
                        mAsyncWorker.mCountDownLatch.await();
                    } catch (InterruptedException e) {
                        e.getMessage();
                    }

                    return super.doInBackground(params);
                }
            });
        }
    }
}
