package com.veltavo.discoverygo.async;

import com.a.a.n;
import com.a.a.o;

/**
 * Matches requests whose tag is one of the given tags.
 */
public final class TagRequestFilter implements o.a_2 {

    final Object[] tags;
    final RequestQueueManager queueManager;

    public TagRequestFilter(RequestQueueManager queueManager, Object[] tags) {
        this.queueManager = queueManager;
        this.tags = tags;
    }

    @Override
    public final boolean a(n<?> request) {
        // Without tags every request matches.
        if (tags == null)
            return true;
        for (Object tag : tags)
            if (request.a() == tag)
                return true;
        return false;
    }
}
