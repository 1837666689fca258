package com.veltavo.api;

import com.b.a.a.d;
import com.veltavo.models.api.UserContent;
import com.veltavo.models.enums.TypeEnum;

/**
 * GENERATED CLASS
 */
final class ShowTypePredicate implements d {
    private static final ShowTypePredicate instance = new ShowTypePredicate();

    private ShowTypePredicate() {
    }

    public static d getInstance() {
        return instance;
    }

    @Override
    public final boolean test(Object v) {
        return ((UserContent) v).getTypeEnum() == TypeEnum.SHOW;
    }
}
