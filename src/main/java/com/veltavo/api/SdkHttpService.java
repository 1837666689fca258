package com.veltavo.api;

import a.b.d_2;
import a.b.h_2;

import b.w;
import b.z;

import com.veltavo.ServiceContainer;
import com.veltavo.api.interfaces.ConfigKey;
import com.veltavo.network.EndpointProvider;
import com.veltavo.network.IntConfiguration;
import com.veltavo.network.LoggingInterceptor;
import com.veltavo.network.RetryInterceptor;
import com.veltavo.models.enums.IntConfigurationKey;
import com.veltavo.models.http.OkHttpResponse;
import com.veltavo.models.interfaces.http.IHttpRequest;
import com.veltavo.models.interfaces.http.IHttpResponse;

import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.concurrent.TimeUnit;

/**
 * Executes requests through four lazily created static clients, split by retry on or off and by
 * debug logging on or off. Clients are shared across all instances.
 */
public class SdkHttpService implements ConfigKey {
    private static w _okHttpClient;
    private static w _okHttpClientDebug;
    private static w _okHttpClientWithoutRetry;
    private static w _okHttpClientWithoutRetryDebug;
    private EndpointProvider _scheduler;

    public SdkHttpService(EndpointProvider scheduler) {
        _scheduler = scheduler;
    }

    @Override
    public final IHttpResponse executeRequest(IHttpRequest httpRequest, boolean synchronous) {
        w client;
        IHttpResponse<b.ab> response;
        if (synchronous) {
            if (ServiceContainer.isDebug()) {
                client = getDebugHttpClient();
            } else {
                client = getHttpClient();
            }
            response = getSynchronousResponse(client, httpRequest);
        } else {
            if (ServiceContainer.isDebug()) {
                if (_okHttpClientWithoutRetryDebug != null) {
                    client = _okHttpClientWithoutRetryDebug;
                } else {
                    // Created on first use and then reused. The null check is not synchronized, so
                    // two threads racing here may each build a client, and the last write wins.
                    _okHttpClientWithoutRetryDebug = new w.a_2().a(new LoggingInterceptor()).a();
                    client = _okHttpClientWithoutRetryDebug;
                }
            } else if (_okHttpClientWithoutRetry != null) {
                client = _okHttpClientWithoutRetry;
            } else {
                client = new w.a_2().a();
                _okHttpClientWithoutRetry = client;
            }
            response = getSynchronousResponse(client, httpRequest);
        }
        return response;
    }

    @Override
    public final d_2<IHttpResponse> executeRequestSingle(final IHttpRequest request) {
        w httpClient;
        if (ServiceContainer.isDebug()) {
            httpClient = getDebugHttpClient();
        } else {
            httpClient = getHttpClient();
        }
        final w client = httpClient;
        h_2 single = h_2.a((a.b.k<Object>) emitter -> {
            // The response is wrapped without being closed here, so closing it is left to whoever
            // consumes the emitted value.
            client.a((z) request.unwrap()).a(new b.f() {
                @Override
                public final void a(IOException e) {
                    ServiceContainer.getDefaultComponent();
                    String.format("SdkHttpService.getAsynchronousResponse error executing request %s", request.url() == null ? "null" : request.url());
                    emitter.a(e);
                }

                @Override
                public final void a(b.ab response) throws IOException {
                    SdkHttpService.logResponse(request, response, "getAsynchronousResponse");
                    emitter.a(new OkHttpResponse(response));
                }
            });
            // on cancellation, cancel the queued or running call carrying this request's tag
            emitter.a(() -> {
                // Matching is by reference equality on the request tag, in both the dispatcher's
                // queued and running lists. A request whose tag is null matches any call without a
                // tag.
                com.b.a.f existingCall = com.b.a.g.a(client.a().b()).a((com.b.a.a.d<b.e>) call -> {
                    return call.a().e() == request.getRequestTag();
                }).c();
                if (existingCall.c()) {
                    ((b.e) existingCall.b()).c();
                }
                com.b.a.f existingCall2 = com.b.a.g.a(client.a().a()).a((com.b.a.a.d<b.e>) call -> {
                    return call.a().e() == request.getRequestTag();
                }).c();
                if (existingCall2.c()) {
                    ((b.e) existingCall2.b()).c();
                }
            });
        });
        // Converts the built value into the type this method returns.
        return single instanceof a.b.e.c.a_2 ? ((a.b.e.c.a_2) single).a() : a.b.g.a_2.a(new a.b.e.e.b.c_2(single));
    }

    /**
     * The timeout from DEFAULT_API_TIMEOUT_IN_MS is read only once, when the client is built. A
     * value of 1500 gives 1500 ms for each of the three timeouts, and later configuration changes
     * are not seen.
     */
    private static w getHttpClient() {
        w client;
        if (_okHttpClient != null) {
            client = _okHttpClient;
        } else {
            int timeout = ServiceContainer.getComponent(IntConfiguration.class).getInt(IntConfigurationKey.DEFAULT_API_TIMEOUT_IN_MS);
            client = new w.a_2().a(timeout, TimeUnit.MILLISECONDS).b(timeout, TimeUnit.MILLISECONDS).c(timeout, TimeUnit.MILLISECONDS).a(new RetryInterceptor()).a();
            _okHttpClient = client;
        }
        return client;
    }

    /**
     * Same as getHttpClient, but adds a LoggingInterceptor after the RetryInterceptor.
     */
    private static w getDebugHttpClient() {
        w client;
        if (_okHttpClientDebug != null) {
            client = _okHttpClientDebug;
        } else {
            int timeout = ServiceContainer.getComponent(IntConfiguration.class).getInt(IntConfigurationKey.DEFAULT_API_TIMEOUT_IN_MS);
            client = new w.a_2().a(timeout, TimeUnit.MILLISECONDS).b(timeout, TimeUnit.MILLISECONDS).c(timeout, TimeUnit.MILLISECONDS).a(new RetryInterceptor()).a(new LoggingInterceptor()).a();
            _okHttpClientDebug = client;
        }
        return client;
    }

    /**
     * Always returns a wrapper object, never null. On any runtime failure or empty result the
     * wrapper holds a null response, so callers must check for that, not for a null return.
     */
    private IHttpResponse<b.ab> getSynchronousResponse(w client, IHttpRequest<z> httpRequest) {
        b.ab okResponse;
        try {
            // The call is subscribed on one endpoint scheduler and observed on another, and the
            // current thread blocks until it finishes.
            d_2 source = d_2.a(RequestCallable.create(client, httpRequest)).b(_scheduler.getFourthEndpoint()).a(_scheduler.getSecondEndpoint());
            // errors become a null item; then the single element is awaited blocking
            a.b.d.g valueSupplier = NullFunction.getInstance();
            a.b.e.b.b_2.a(valueSupplier, "valueSupplier is null");
            d_2 withFallback = a.b.g.a_2.a(new a.b.e.e.a.m(source, valueSupplier));
            a.b.b_2 singleElement = new a.b.e.e.a.p<>(withFallback);
            a.b.d.g onMaybeAssembly = a.b.g.a_2.onMaybeAssembly;
            a.b.b_2 maybe;
            if (onMaybeAssembly != null) {
                maybe = (a.b.b_2) a.b.g.a_2.a(onMaybeAssembly, singleElement);
            } else {
                maybe = singleElement;
            }
            a.b.e.d.d blockingObserver = new a.b.e.d.d<>();
            a.b.e.b.b_2.a(blockingObserver, "observer is null");
            a.b.d.b_2 onMaybeSubscribe = a.b.g.a_2.onMaybeSubscribe;
            a.b.c_2 observer;
            if (onMaybeSubscribe != null) {
                observer = (a.b.c_2) a.b.g.a_2.a(onMaybeSubscribe, maybe, blockingObserver);
            } else {
                observer = blockingObserver;
            }
            a.b.e.b.b_2.a(observer, "observer returned by the RxJavaPlugins hook is null");
            try {
                // A NullPointerException is rethrown as it is. Any other throwable is wrapped in a
                // NullPointerException, which the catch below turns into a null response.
                maybe.a(observer);
            } catch (NullPointerException e) {
                throw e;
            } catch (Throwable e) {
                a.b.c.b_2.a(e);
                NullPointerException subscribeError = new NullPointerException("subscribeActual failed");
                subscribeError.initCause(e);
                throw subscribeError;
            }
            Object result = blockingObserver.b();
            if (result == null) {
                // An empty or null result is treated the same as a failed call.
                throw new NoSuchElementException();
            }
            okResponse = (b.ab) result;
        } catch (NoSuchElementException | NullPointerException | a.b.c.f e) {
            ServiceContainer.getDefaultComponent();
            okResponse = null;
        } catch (RuntimeException e) {
            ServiceContainer.getDefaultComponent();
            okResponse = null;
        } catch (Exception e) {
            ServiceContainer.getDefaultComponent();
            String.format("SdkHttpService.getSynchronousResponse error executing request %s ", (httpRequest == null || httpRequest.url() == null) ? "null" : httpRequest.url().toString());
            throw e;
        }
        logResponse(httpRequest, okResponse, "getSynchronousResponse");
        return new OkHttpResponse(okResponse);
    }

    /**
     * Null-tolerant on both the request and the response. The formatted strings and the Throwable
     * are built but never emitted.
     */
    static void logResponse(IHttpRequest<z> httpRequest, b.ab okResponse, String method) {
        String requestMethod;
        String url;
        String responseCode;
        if (httpRequest == null || httpRequest.method() == null) {
            requestMethod = "unknown method";
        } else {
            requestMethod = httpRequest.method().toUpperCase();
        }
        if (httpRequest == null || httpRequest.url() == null) {
            url = "unknown url";
        } else {
            url = httpRequest.url().toString();
        }
        if (okResponse == null) {
            responseCode = "unknown response code";
        } else {
            responseCode = String.valueOf(okResponse.b());
        }
        if (ServiceContainer.isDebug()) {
            ServiceContainer.getDefaultComponent();
            String.format("SdkHttpService.%s [%s] %s (%s)", method, requestMethod, url, responseCode);
        }
        // A null response also counts as a bad response code.
        if (okResponse == null || !okResponse.c()) {
            ServiceContainer.getDefaultComponent();
            String.format("SdkHttpService.%s bad response code: [%s] %s (%s)", method, requestMethod, url, responseCode);
            new Throwable("bad response code");
        }
    }
}
