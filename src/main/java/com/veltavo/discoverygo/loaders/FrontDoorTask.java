/*
 * Fetches the front-door document from the URL given by FrontDoorLoader.getFrontDoorUrl and caches
 * it on the loader, so getLink can answer later lookups. doInBackground queues the request through
 * the loader and then blocks on the loader's mAsyncWorker latch. A listener stores a result or an
 * error and counts the latch down, and then the base doInBackground runs.
 */
package com.veltavo.discoverygo.loaders;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.veltavo.discoverygo.controls.api.ApiRequests;
import com.veltavo.discoverygo.data.loaders.tasks.AsyncWorkerTask;
import com.veltavo.discoverygo.data.loaders.tasks.TaskExecutor;
import com.veltavo.discoverygo.data.loaders.base.TaskCallback;
import com.veltavo.discoverygo.data.loaders.tasks.TaskResult;
import com.veltavo.discoverygo.models.api.FrontDoor;
import com.veltavo.discoverygo.models.api.enums.RelEnum;

final class FrontDoorTask extends AsyncWorkerTask<Object, Void, FrontDoor> {
    final FrontDoorLoader frontDoorLoader;
    final Context context;

    /**
     * The task reads and writes the loader's mFrontDoor and mAsyncWorker. taskExecutor and
     * callback go only to the base class.
     */
    FrontDoorTask(FrontDoorLoader frontDoorLoader, TaskExecutor taskExecutor, TaskCallback callback, Context context) {
        super(taskExecutor, callback);
        this.frontDoorLoader = frontDoorLoader;
        this.context = context;
    }

    @Override
    protected final TaskResult<FrontDoor> doInBackground(Object... params) {
        frontDoorLoader.addRequest(ApiRequests.getFrontDoor(context, FrontDoorLoader.getFrontDoorUrl()
                    , new Response.Listener() {
                        @Override
                        public final void onResponse(Object response) {
                            // The request hands back a FrontDoor object directly, so no JSON
                            // parsing happens here.
                            FrontDoor frontDoor = (FrontDoor) response;
                            try {
                                if (frontDoor != null) {
                                    // A front door without a NETWORKS link is rejected as an
                                    // error, and mFrontDoor keeps its previous value.
                                    if (frontDoor.getLinksHref(RelEnum.NETWORKS) != null) {
                                        // Cached before setResult, so getLink sees the new
                                        // document once the result is out.
                                        frontDoorLoader.mFrontDoor = frontDoor;
                                        frontDoorLoader.mAsyncWorker.setResult(frontDoorLoader.mFrontDoor);
                                    } else {
                                        throw new Exception("FrontDoor Networks link is null");
                                    }
                                } else {
                                    throw new Exception("FrontDoor response is null");
                                }
                            } catch (Exception e) {
                                frontDoorLoader.mAsyncWorker.setError(e);
                            }
                            // Released after both the success and the caught-error paths so the
                            // wait in doInBackground can end.
                            frontDoorLoader.mAsyncWorker.mCountDownLatch.countDown();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public final void onErrorResponse(VolleyError error) {
                            error.getMessage();
                            // Volley failures are stored as the error, and mFrontDoor is left
                            // unchanged.
                            frontDoorLoader.mAsyncWorker.setError(error);
                            frontDoorLoader.mAsyncWorker.mCountDownLatch.countDown();
                        }
                    })
        );
        // Wait until one of the listeners releases the latch
        try {
            // Blocks until a listener counts down. An interrupt also ends the wait.
            frontDoorLoader.mAsyncWorker.mCountDownLatch.await();
        } catch (InterruptedException e) {
            e.getMessage();
        }
        return super.doInBackground(params);
    }
}
