package com.veltavo.api;

import com.b.a.a.d;
import com.veltavo.models.api.UserContent;

/**
 * A shared predicate that hands UserContent to MyVideosListFragment.filterUserContentA.
 */
final class UserContentPredicateA implements d {
    private static final UserContentPredicateA instance = new UserContentPredicateA();

    private UserContentPredicateA() { }

    public static d getInstance() { return instance; }

    @Override
    public final boolean test(final Object o) {
        return MyVideosListFragment.filterUserContentA((UserContent) o);
    }
}
