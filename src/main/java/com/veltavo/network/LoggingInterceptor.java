/*
 * OkHttp interceptor that times each call with System.nanoTime and formats descriptions of the
 * request, connection and headers, then of the response code, headers and duration; any failure is
 * rethrown unchanged.
 */
package com.veltavo.network;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import com.veltavo.ServiceContainer;
import com.veltavo.api.interfaces.LogService;

import java.io.IOException;
import java.util.Locale;

public final class LoggingInterceptor implements Interceptor {
    private LogService _log;

    @Override
    public final Response intercept(final Interceptor.Chain chain) throws IOException {
        // LogService is looked up lazily on the first intercepted call.
        if (_log == null) {
            _log = ServiceContainer.getComponent(LogService.class);
        }
        Response response = null;
        try {
            Request request = chain.request();
            long t1 = System.nanoTime();
            String.format("LoggingInterceptor.intercept: Sending Request %s on connection: %s %n headers: %n %s", request.url(), chain.connection(), request.headers());
            response = chain.proceed(request);
            long t2 = System.nanoTime();
            // Duration in milliseconds to one decimal: 12,345,678 ns gives 12.3ms.
            String.format(Locale.getDefault(), "LoggingInterceptor.intercept: Received response for %s [%s] in %.1fms %n headers: %n %s", response.request().url(), response.code(), (t2 - t1) / 1e6d, response.headers());
        } catch (Exception e) {
            String.format("LoggingInterceptor.intercept: Error intercepting request %s", chain.request().url());
            response = null;
            // The exception is passed on, so the call still fails for the caller.
            throw e;
        }
        return response;
    }
}
