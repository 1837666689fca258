package com.veltavo.api;

import com.annimon.stream.function.Predicate;
import com.veltavo.models.api.UserContent;

/**
 * A shared predicate that hands UserContent to ContentConverterService.filterUserContentB.
 */
final class UserContentPredicateB implements Predicate {
    private static final UserContentPredicateB instance = new UserContentPredicateB();

    private UserContentPredicateB() { }

    public static Predicate getInstance() { return instance; }

    @Override
    public final boolean test(final Object o) {
        return ContentConverterService.filterUserContentB((UserContent) o);
    }
}
