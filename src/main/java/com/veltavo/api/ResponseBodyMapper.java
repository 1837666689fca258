/*
 * RxJava function that hands an IHttpResponse to ApiService.extractStatusCode and returns what
 * that yields; other inputs fail the cast.
 */
package com.veltavo.api;

import com.veltavo.models.interfaces.http.IHttpResponse;

final class ResponseBodyMapper implements io.reactivex.functions.Function {
    private final ApiService apiService;

    ResponseBodyMapper(ApiService owner) {
        this.apiService = owner;
    }

    @Override
    public final Object apply(Object response) {
        return ApiService.extractStatusCode((IHttpResponse) response);
    }
}
