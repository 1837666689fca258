/*
 * Validates a featured-page JSON array before it becomes the task's result. The featured, recent
 * and shortform sections must each exist with at least one item, while recommended and popular may
 * be absent. A failed check throws a descriptive exception, which the catch records as the
 * worker's error, and the latch is counted down after both paths.
 */
package com.veltavo.discoverygo.loaders;

import com.android.volley.Response;
import com.veltavo.discoverygo.models.api.parsers.pages.FeaturedPageParser;

import org.json.JSONArray;

/**
 * A {@link com.a.a.p} success listener; parses the {@link JSONArray} returned from successful request
 * into a {@link com.veltavo.discoverygo.models.api.parsers.pages.FeaturedPageParser} and sets it as the Task's result.
 */
final class FeaturedPageSuccessListener implements Response.Listener<JSONArray> {
    final FeaturedPageTask task;

    FeaturedPageSuccessListener(final FeaturedPageTask task) {
        this.task = task;
    }

    @Override
    public final void onResponse(final JSONArray response) {
        try {
            if (response == null || response.length() == 0) {
                throw new Exception("Featured Page response is null or empty");
            } else {
                // This parsed instance is used only for the section checks below.
                FeaturedPageParser parsedResponse = new FeaturedPageParser(response);
                // The checks run in the order featured, recent, shortform. For a response that
                // lacks both recent and shortform items, the message is therefore "Recent content
                // is null or empty".
                if (parsedResponse.getFeatured() == null || parsedResponse.getFeatured().getItems() == null
                        || parsedResponse.getFeatured().getItems().size() == 0) {
                    throw new Exception("Featured content is null");
                } else if (parsedResponse.getRecent() == null || parsedResponse.getRecent().getItems() == null
                        || parsedResponse.getRecent().getItems().size() == 0) {
                    throw new Exception("Recent content is null or empty");
                } else if (parsedResponse.getShortform() == null || parsedResponse.getShortform().getItems() == null
                        || parsedResponse.getShortform().getItems().size() == 0) {
                    throw new Exception("Shortform content is null or empty");
                } else {
                    // Recommended and popular are optional, so a missing section or item list here
                    // does not fail the response.
                    if (parsedResponse.getRecommended() != null && parsedResponse.getRecommended().getItems() != null) {
                        parsedResponse.getRecommended().getItems().size();
                    }
                    if (parsedResponse.getPopular() != null && parsedResponse.getPopular().getItems() != null) {
                        parsedResponse.getPopular().getItems().size();
                    }
                    // The stored result is a parser built afresh from the same response array.
                    task.loader.mAsyncWorker.setResult(new FeaturedPageParser(response));
                }
            }
        } catch (Exception e) {
            task.loader.mAsyncWorker.setError(e);
        }
        task.loader.mAsyncWorker.mCountDownLatch.countDown();
    }
}
