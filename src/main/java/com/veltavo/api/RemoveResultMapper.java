/*
 * Singleton RxJava function that maps an Integer HTTP status to a Boolean success flag for
 * remove-from-watchlist results; a non-Integer input fails the cast.
 */
package com.veltavo.api;

import com.veltavo.network.HttpStatus;

final class RemoveResultMapper implements io.reactivex.functions.Function {
    private static final RemoveResultMapper instance = new RemoveResultMapper();

    private RemoveResultMapper() {
    }

    public static io.reactivex.functions.Function getInstance() {
        return instance;
    }

    @Override
    public final Object apply(Object status) {
        return Boolean.valueOf(HttpStatus.isSuccessCode((Integer) status));
    }
}
