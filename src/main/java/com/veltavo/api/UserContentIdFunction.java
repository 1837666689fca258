/*
 * Supplies one shared, stateless annimon-stream Function that reads a UserContent's id through
 * IdContainer. ContentConverterService uses it when joining ids in fetchShows, fetchShowList and
 * fetchVideoList.
 */
package com.veltavo.api;

import com.annimon.stream.function.Function;
import com.veltavo.models.api.IdContainer;
import com.veltavo.models.api.UserContent;

/**
 * A shared function that maps a UserContent to its id through IdContainer; the cast fails for
 * other inputs.
 */
final class UserContentIdFunction implements Function {
    /**
     * Built once when the class loads. The private constructor makes getInstance the only way to
     * get it.
     */
    private static final UserContentIdFunction instance = new UserContentIdFunction();

    private UserContentIdFunction() { }

    public static Function getInstance() { return instance; }

    @Override
    public final Object apply(final Object o) {
        return ((IdContainer)(UserContent)o).getId();
    }
}
