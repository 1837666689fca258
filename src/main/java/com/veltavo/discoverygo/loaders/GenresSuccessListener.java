/*
 * Unpacks a paged genre response. The genre array becomes a list, is re-wrapped in a new
 * PagedResponse together with the original next-page URL, and is stored as the task's result. A
 * null response, null data or zero genres is recorded as an error instead, and the latch is
 * counted down after either outcome.
 */
package com.veltavo.discoverygo.loaders;

import com.android.volley.Response;
import com.veltavo.discoverygo.models.api.Genre;
import com.veltavo.discoverygo.controls.errors.api.PagedResponse;

import java.util.Arrays;
import java.util.List;

/**
 * A {@link com.a.a.p} success listener; takes {@link com.veltavo.discoverygo.controls.errors.api.PagedResponse} returned from successful request
 * and sets it as the Task's result.
 */
final class GenresSuccessListener implements Response.Listener<PagedResponse<Genre[]>> {
    final GenresTask task;

    GenresSuccessListener(final GenresTask task) {
        this.task = task;
    }

    @Override
    public final void onResponse(final PagedResponse<Genre[]> response) {
        try {
            if (response == null || response.mResponseData == null || response.mResponseData.length == 0) {
                throw new Exception("Genres response is null or empty");
            } else {
                final List<Genre> genres = Arrays.asList(response.mResponseData);
                // mNextUrl is carried over unchanged, so the paging link survives the
                // array-to-list conversion.
                task.loader.mAsyncWorker.setResult(new PagedResponse<>(genres, response.mNextUrl));
            }
        } catch (Exception e) {
            new StringBuilder("exception: ").append(e.getMessage());
            task.loader.mAsyncWorker.setError(e);
        }
        task.loader.mAsyncWorker.mCountDownLatch.countDown();
    }
}
