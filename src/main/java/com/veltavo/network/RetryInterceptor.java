/*
 * Retries OkHttp calls that end with no response or a status of 500 or above, waiting 1, 2, 4 and
 * then 8 seconds until the next wait would reach the configured total timeout. Each re-send goes
 * through the IDelayedResponse component, given the wrapped request and the delay; responses below
 * 500 pass straight through. The delay lives in an instance field, so it carries over between
 * calls on the same interceptor rather than restarting at one second.
 */
package com.veltavo.network;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import com.veltavo.ServiceContainer;
import com.veltavo.models.enums.IntConfigurationKey;
import com.veltavo.models.http.OkHttpRequest;
import com.veltavo.models.http.OkHttpResponse;
import com.veltavo.models.interfaces.http.IDelayedResponse;
import com.veltavo.models.interfaces.http.IHttpRequest;
import com.veltavo.models.interfaces.http.IHttpResponse;
import com.google.common.base.Stopwatch;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

public final class RetryInterceptor implements Interceptor {
    public static final long FIRST_DELAY_IN_MILLISECONDS = 1000;
    private static final long MAXIMUM_DELAY_IN_SECONDS = 8;
    private long _currentDelayInSeconds = 0;

    @Override
    public final Response intercept(final Interceptor.Chain chain) throws IOException {
        final IHttpRequest<Request> request = new OkHttpRequest(chain.request());
        IHttpResponse response = null;
        // SocketTimeoutException is a subclass of InterruptedIOException, so catching it first
        // sends timeouts to the retry loop while other interrupted calls are rethrown.
        try {
            response = new OkHttpResponse(chain.proceed(request.unwrap()));
        } catch (NullPointerException e) {
            //handled below
        } catch (SocketTimeoutException e) {
            //handled below
        } catch (InterruptedIOException e) {
            // A cancelled call is rethrown at once, with no retry.
            throw e;
        }

        if (response == null || response.getCode() >= HttpURLConnection.HTTP_INTERNAL_ERROR) {
            // A total no larger than the first delay ends the loop on its first check, so no retry
            // is made.
            final long totalTimeout = ServiceContainer.getComponent(IntConfiguration.class).getInt(IntConfigurationKey.DEFAULT_API_TIMEOUT_IN_MS);
            final Stopwatch stopwatch = Stopwatch.createStarted();
            ServiceContainer.getDefaultComponent();
            String.format("RetryInterceptor.retryRequest: request failed %s [%s]", request.url(), (response == null ? "no_response" : response.getCode()));
            boolean finished = false;

            while ((response == null || response.getCode() >= HttpURLConnection.HTTP_INTERNAL_ERROR) && !finished) {
                // The first wait is 1000 ms as whole seconds; later, raising 2 to log2(d) + 1
                // doubles d, so 2 becomes 4 and 4 becomes 8, and the cap below holds it at 8.
                if (_currentDelayInSeconds < 1) { _currentDelayInSeconds = TimeUnit.SECONDS.convert(FIRST_DELAY_IN_MILLISECONDS, TimeUnit.MILLISECONDS); }
                else { _currentDelayInSeconds = (long)Math.round(Math.pow(2, Math.log10(_currentDelayInSeconds) / Math.log10(2) + 1)); }
                if (_currentDelayInSeconds > MAXIMUM_DELAY_IN_SECONDS) { _currentDelayInSeconds = MAXIMUM_DELAY_IN_SECONDS; }

                final long delayInMilliseconds = TimeUnit.MILLISECONDS.convert(_currentDelayInSeconds, TimeUnit.SECONDS);
                // Example with a 10000 ms total and a fresh delay: waits of 1000, 2000 and 4000 ms
                // run, then about 7000 elapsed plus 8000 reaches the total and the loop stops.
                finished = stopwatch.elapsed(TimeUnit.MILLISECONDS) + delayInMilliseconds >= totalTimeout;
                if (!finished) {
                    // The failed response is closed before a new one replaces it.
                    if (response != null) { response.close(); }
                    ServiceContainer.getDefaultComponent();
                    String.format("RetryInterceptor.retryRequest: retrying %s after %d. %d elapsed out of %d", request.url().toString(), delayInMilliseconds, stopwatch.elapsed(TimeUnit.MILLISECONDS), totalTimeout);
                    final IDelayedResponse delayedResponse = ServiceContainer.getComponent(IDelayedResponse.class);
                    if (delayedResponse != null) { response = delayedResponse.getResponse(request, delayInMilliseconds); }
                }
            }
        }

        // A 5xx response left at the end is returned as is; a missing one becomes an IOException.
        if (response == null) { throw new IOException("RetryInterceptor: no response for " + request.url()); }
        return (Response) response.unwrap();
    }
}
