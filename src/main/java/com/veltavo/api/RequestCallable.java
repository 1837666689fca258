/*
 * Callable that runs one OkHttp call synchronously for an IHttpRequest, so SdkHttpService can run
 * it on a scheduler through Observable.fromCallable.
 */
package com.veltavo.api;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import com.veltavo.ServiceContainer;
import com.veltavo.models.interfaces.http.IHttpRequest;

import java.util.concurrent.Callable;

final class RequestCallable implements Callable {
    private final OkHttpClient client;
    private final IHttpRequest request;

    private RequestCallable(OkHttpClient okHttpClient, IHttpRequest httpRequest) {
        this.client = okHttpClient;
        this.request = httpRequest;
    }

    public static Callable create(OkHttpClient okHttpClient, IHttpRequest httpRequest) {
        return new RequestCallable(okHttpClient, httpRequest);
    }

    @Override
    public final Object call() throws Exception {
        Object response = null;
        try {
            // The wrapped request must unwrap to an OkHttp Request; execute blocks until a
            // response arrives or the call fails.
            response = this.client.newCall((Request) this.request.unwrap()).execute();
        } catch (NullPointerException e) {
            ServiceContainer.getDefaultComponent();
        } catch (Exception e) {
            ServiceContainer.getDefaultComponent();
            String.format("SdkHttpService.getSynchronousResponseBlockingSingle error executing request %s ", (this.request == null || this.request.url() == null) ? "null" : this.request.url().toString());
        }
        return response;
    }
}
