package com.veltavo.api;

import com.b.a.a.d;
import com.veltavo.models.api.UserContent;

/**
 * A shared predicate that hands UserContent to MyVideosListFragment.filterUserContentC.
 */
final class UserContentPredicateC implements d {
    private static final UserContentPredicateC instance = new UserContentPredicateC();

    private UserContentPredicateC() { }

    public static d getInstance() { return instance; }

    @Override
    public final boolean test(final Object o) {
        return MyVideosListFragment.filterUserContentC((UserContent) o);
    }
}
