/*
 * Volley request filter that matches requests whose tag is one of the given objects; a null tag
 * array matches every request.
 */
package com.veltavo.discoverygo.async;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

public final class TagRequestFilter implements RequestQueue.RequestFilter {

    final Object[] tags;
    final RequestQueueManager queueManager;

    public TagRequestFilter(RequestQueueManager queueManager, Object[] tags) {
        this.queueManager = queueManager;
        this.tags = tags;
    }

    @Override
    public final boolean apply(Request<?> request) {
        // Without tags every request matches.
        if (tags == null)
            return true;
        for (Object tag : tags)
            if (request.getTag() == tag)
                return true;
        return false;
    }
}
