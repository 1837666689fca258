/*
 * Shared predicate that accepts a UserContent only when its type enum is SHOW; it is stateless, so
 * one instance serves all callers.
 */
package com.veltavo.api;

import com.annimon.stream.function.Predicate;
import com.veltavo.models.api.UserContent;
import com.veltavo.models.enums.TypeEnum;

/**
 * GENERATED CLASS
 */
final class ShowTypePredicate implements Predicate {
    private static final ShowTypePredicate instance = new ShowTypePredicate();

    private ShowTypePredicate() {
    }

    public static Predicate getInstance() {
        return instance;
    }

    @Override
    public final boolean test(Object v) {
        // An argument that is not a UserContent fails the cast rather than returning false.
        return ((UserContent) v).getTypeEnum() == TypeEnum.SHOW;
    }
}
