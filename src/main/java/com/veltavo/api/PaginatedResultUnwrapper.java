package com.veltavo.api;

import com.veltavo.models.api.PaginatedResult;

/**
 * Unwraps a PaginatedResult to its result list, dropping paging links.
 */
final class PaginatedResultUnwrapper implements a.b.d.g {
	
	private static final PaginatedResultUnwrapper instance = new PaginatedResultUnwrapper();
	
	private PaginatedResultUnwrapper() {
	}
	
	public static a.b.d.g getInstance() {
		return instance;
	}
	
	@Override
	public final Object a(Object paginatedResult) {
		return ((PaginatedResult) paginatedResult).getResult();
	}
	
}
