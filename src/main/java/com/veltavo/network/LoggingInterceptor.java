package com.veltavo.network;

import b.ab;
import b.u;
import b.z;

import com.veltavo.ServiceContainer;
import com.veltavo.api.services.LogService;

import java.io.IOException;
import java.util.Locale;

/**
 * Logs each request and response with the round-trip time in milliseconds.
 */
public final class LoggingInterceptor implements u {
    private LogService _log;

    @Override
    public final ab a(final u.a_2 chain) throws IOException {
        // The log service is looked up lazily on first use and then kept.
        if (_log == null) {
            _log = ServiceContainer.getComponent(LogService.class);
        }
        ab response = null;
        try {
            z request = chain.a();
            long t1 = System.nanoTime();
            String.format("LoggingInterceptor.intercept: Sending Request %s on connection: %s %n headers: %n %s", request.a(), chain.b(), request.c());
            response = chain.a(request);
            long t2 = System.nanoTime();
            // Nanoseconds divided by 1e6 give milliseconds; for example 2,500,000 ns prints as
            // 2.5ms.
            String.format(Locale.getDefault(), "LoggingInterceptor.intercept: Received response for %s [%s] in %.1fms %n headers: %n %s", response.a().a(), response.b(), (t2 - t1) / 1e6d, response.e());
        } catch (Exception e) {
            String.format("LoggingInterceptor.intercept: Error intercepting request %s", chain.a().a());
            response = null;
        }
        return response;
    }
}
