package com.veltavo.api;

import com.annimon.stream.function.Predicate;
import com.veltavo.models.api.UserContent;

/**
 * A shared predicate that hands UserContent to ContentConverterService.filterUserContentC.
 */
final class UserContentPredicateC implements Predicate {
    private static final UserContentPredicateC instance = new UserContentPredicateC();

    private UserContentPredicateC() { }

    public static Predicate getInstance() { return instance; }

    @Override
    public final boolean test(final Object o) {
        return ContentConverterService.filterUserContentC((UserContent) o);
    }
}
