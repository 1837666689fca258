/*
 * RxJava function that turns an IHttpResponse into a paginated result. It delegates to
 * ApiService.toPaginatedResult with the class given at construction; any other input fails the
 * cast.
 */
package com.veltavo.api;

import com.veltavo.models.interfaces.http.IHttpResponse;

final class PaginatedResponseParser implements io.reactivex.functions.Function {
    private final ApiService apiService;
    private final Class responseClass;

    PaginatedResponseParser(ApiService owner, Class cls) {
        this.apiService = owner;
        this.responseClass = cls;
    }

    @Override
    public final Object apply(Object httpResponse) throws Exception {
        return ApiService.toPaginatedResult(this.responseClass, (IHttpResponse) httpResponse);
    }
}
