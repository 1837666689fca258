/*
 * Turns an IHttpResponse into its status code through ApiService.extractStatusCode, so an RxJava
 * map step can work on the code instead of the whole response.
 */
package com.veltavo.api;

import com.veltavo.models.interfaces.http.IHttpResponse;

final class ApiResponseMapper implements io.reactivex.functions.Function {
	
	private final ApiService apiService;
	
	ApiResponseMapper(ApiService apiService) {
		this.apiService = apiService;
	}
	
	@Override
	public final Object apply(Object httpResponse) {
		return ApiService.extractStatusCode((IHttpResponse) httpResponse);
	}
}
