/*
 * Turns a curated-row response into the task's result by taking the first item of the first
 * collection, converting it through Gson into a JSONObject and wrapping that in an
 * EditorialCollectionParser. A null or empty array, or any exception during the conversion, is
 * recorded as the worker's error instead. The latch is counted down after either outcome so
 * CuratedItemTask stops waiting.
 */
package com.veltavo.discoverygo.loaders;

import com.android.volley.Response;
import com.veltavo.discoverygo.models.api.EditorialCollection;
import com.veltavo.discoverygo.models.api.parsers.EditorialCollectionParser;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * A {@link com.a.a.p} success listener; takes {@link com.veltavo.discoverygo.models.api.EditorialCollection} returned from successful request
 * and sets it as the Task's result.
 */
final class CuratedItemSuccessListener  implements Response.Listener<EditorialCollection[]> {
    final CuratedItemTask task;

    CuratedItemSuccessListener(final CuratedItemTask task) {
        this.task = task;
    }

    @Override
    public final void onResponse(final EditorialCollection[] response) {
        try {
            if (response == null || response.length == 0) {
                throw new Exception("curated list home Page response is null or empty");
            } else {
                // Only response[0].getItems().get(0) is read, and a null or empty item list makes
                // this throw. The catch below then records that exception as the error.
                task.loader.mAsyncWorker.setResult(
                        new EditorialCollectionParser(
                                new JSONObject(new Gson().toJson(response[0].getItems().get(0).item))));
            }
        } catch (Exception e) {
            task.loader.mAsyncWorker.setError(e);
        }
        task.loader.mAsyncWorker.mCountDownLatch.countDown();
    }
}
