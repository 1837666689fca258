/*
 * Converts a curated-lists response into an EditorialCollectionParser built from the first
 * collection only. If the array is null or empty, or the JSON conversion throws, the exception is
 * recorded as the worker's error instead. The latch is counted down afterwards in both cases.
 */
package com.veltavo.discoverygo.loaders;

import com.android.volley.Response;
import com.veltavo.discoverygo.models.api.EditorialCollection;
import com.veltavo.discoverygo.models.api.parsers.EditorialCollectionParser;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

/**
 * A {@link com.a.a.p} success listener; takes {@link com.veltavo.discoverygo.models.api.EditorialCollection} returned from successful request
 * and sets it as the Task's result.
 */
final class CuratedListHomeSuccessListener  implements Response.Listener<EditorialCollection[]> {
    final CuratedListHomeTask task;

    CuratedListHomeSuccessListener(final CuratedListHomeTask task) {
        this.task = task;
    }

    @Override
    public final void onResponse(final EditorialCollection[] response) {
        try {
            if (response == null || response.length == 0) {
                throw new Exception("curated list home Page response is null or empty");
            } else {
                // Wrapping response[0] in a one-element list makes Gson emit a JSON array rather
                // than an object. If three collections come back, that array holds only the first.
                final List<EditorialCollection> editorialCollection = Arrays.asList(response[0]);
                task.loader.mAsyncWorker.setResult(new EditorialCollectionParser(new JSONArray(new Gson().toJson(editorialCollection))));
            }
        } catch (Exception e) {
            task.loader.mAsyncWorker.setError(e);
        }
        task.loader.mAsyncWorker.mCountDownLatch.countDown();
    }
}
