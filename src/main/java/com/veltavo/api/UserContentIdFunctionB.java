package com.veltavo.api;

import com.b.a.a.c_2;
import com.veltavo.models.api.IdContainer;
import com.veltavo.models.api.UserContent;

/**
 * A shared function that maps a UserContent to its id through IdContainer; the cast fails for
 * other inputs.
 */
final class UserContentIdFunctionB implements c_2 {
    private static final UserContentIdFunctionB instance = new UserContentIdFunctionB();

    private UserContentIdFunctionB() { }

    public static c_2 getInstance() { return instance; }

    @Override
    public final Object apply(final Object o) {
        return ((IdContainer)(UserContent)o).getId();
    }
}
