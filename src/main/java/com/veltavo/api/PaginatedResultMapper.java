package com.veltavo.api;

import a.b.d.g;
import com.veltavo.models.api.PaginatedResult;

/**
 * A shared mapper that unwraps a PaginatedResult to its result and drops the pagination.
 */
final class PaginatedResultMapper implements g {
    private static final PaginatedResultMapper instance = new PaginatedResultMapper();

    private PaginatedResultMapper() { }

    public static g getInstance() { return instance; }

    @Override
    public final Object a(final Object o) {
        return ((PaginatedResult)o).getResult();
    }
}
