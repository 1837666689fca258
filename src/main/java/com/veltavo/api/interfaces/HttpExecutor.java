/*
 * Runs an IHttpRequest either directly, with a flag that chooses synchronous execution, or as an
 * Observable that emits the IHttpResponse.
 */
package com.veltavo.api.interfaces;

import com.veltavo.models.interfaces.http.IHttpRequest;
import com.veltavo.models.interfaces.http.IHttpResponse;
import io.reactivex.Observable;

/**
 * Executes HTTP requests, blocking or as an observable.
 */
public interface HttpExecutor {
    IHttpResponse executeRequest(IHttpRequest httpRequest, boolean synchronous);

    Observable<IHttpResponse> executeRequestSingle(IHttpRequest request);
}
