/*
 * RxJava function that parses an IHttpResponse body into the class given at construction through
 * ApiService.parseBody; anything that call throws propagates into the stream.
 */
package com.veltavo.api;

import com.veltavo.models.interfaces.http.IHttpResponse;

final class SingleResponseParser implements io.reactivex.functions.Function {
    private final ApiService apiService;
    private final Class responseClass;

    SingleResponseParser(ApiService owner, Class cls) {
        this.apiService = owner;
        this.responseClass = cls;
    }

    @Override
    public final Object apply(Object httpResponse) throws Exception {
        return ApiService.parseBody(this.responseClass, (IHttpResponse) httpResponse);
    }
}
