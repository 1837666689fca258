/*
 * Stateless singleton RxJava function that maps any input to null; getSynchronousResponse uses it
 * as its onErrorReturn supplier.
 */
package com.veltavo.api;

final class NullFunction implements io.reactivex.functions.Function {
    private static final NullFunction instance = new NullFunction();

    private NullFunction() {
    }

    public static io.reactivex.functions.Function getInstance() {
        return instance;
    }

    @Override
    public final Object apply(Object ignored) {
        return null;
    }
}
