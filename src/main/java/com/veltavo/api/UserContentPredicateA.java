/*
 * Kept as one shared instance behind a private constructor; test casts its argument, so anything
 * other than UserContent throws ClassCastException.
 */
package com.veltavo.api;

import com.annimon.stream.function.Predicate;
import com.veltavo.models.api.UserContent;

/**
 * A shared predicate that hands UserContent to ContentConverterService.filterUserContentA.
 */
final class UserContentPredicateA implements Predicate {
    private static final UserContentPredicateA instance = new UserContentPredicateA();

    private UserContentPredicateA() { }

    public static Predicate getInstance() { return instance; }

    @Override
    public final boolean test(final Object o) {
        return ContentConverterService.filterUserContentA((UserContent) o);
    }
}
