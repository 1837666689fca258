/*
 * Singleton RxJava function that unwraps a PaginatedResult into its result, dropping the
 * pagination; other element types throw ClassCastException.
 */
package com.veltavo.api;

import io.reactivex.functions.Function;
import com.veltavo.models.api.PaginatedResult;

final class PaginatedResultMapper implements Function {
    private static final PaginatedResultMapper instance = new PaginatedResultMapper();

    private PaginatedResultMapper() { }

    public static Function getInstance() { return instance; }

    @Override
    public final Object apply(final Object o) {
        return ((PaginatedResult)o).getResult();
    }
}
