/*
 * RxJava map step that drops the PaginatedResult wrapper and emits only its result. One shared
 * stateless instance is used, for example when marker reads should yield a plain list.
 */
package com.veltavo.api;

import com.veltavo.models.api.PaginatedResult;

final class PaginatedResultUnwrapper implements io.reactivex.functions.Function {
	
	private static final PaginatedResultUnwrapper instance = new PaginatedResultUnwrapper();
	
	private PaginatedResultUnwrapper() {
	}
	
	public static io.reactivex.functions.Function getInstance() {
		return instance;
	}
	
	@Override
	public final Object apply(Object paginatedResult) {
		return ((PaginatedResult) paginatedResult).getResult();
	}
	
}
