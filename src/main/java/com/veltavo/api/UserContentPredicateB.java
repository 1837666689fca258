package com.veltavo.api;

import com.b.a.a.d;
import com.veltavo.models.api.UserContent;

/**
 * A shared predicate that hands UserContent to MyVideosListFragment.filterUserContentB.
 */
final class UserContentPredicateB implements d {
    private static final UserContentPredicateB instance = new UserContentPredicateB();

    private UserContentPredicateB() { }

    public static d getInstance() { return instance; }

    @Override
    public final boolean test(final Object o) {
        return MyVideosListFragment.filterUserContentB((UserContent) o);
    }
}
