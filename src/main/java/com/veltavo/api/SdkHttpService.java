/*
 * Executes HTTP requests through OkHttp, either blocking for a wrapped response or as an
 * Observable fed by an enqueued call. Four OkHttpClient instances are built on first use and
 * cached in static fields, so all instances share them: debug and normal variants, each with or
 * without RetryInterceptor, with LoggingInterceptor added in the debug ones. Blocking requests run
 * on one EndpointProvider scheduler, hand off to another and are awaited. Both paths report their
 * outcome through logResponse.
 */
package com.veltavo.api;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.veltavo.ServiceContainer;
import com.veltavo.api.interfaces.HttpExecutor;
import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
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
import java.util.concurrent.atomic.AtomicBoolean;

public class SdkHttpService implements HttpExecutor {
    /**
     * Shared by every instance; built on the first non-debug retrying request, with the configured
     * timeouts.
     */
    private static OkHttpClient _okHttpClient;
    private static OkHttpClient _okHttpClientDebug;
    private static OkHttpClient _okHttpClientWithoutRetry;
    private static OkHttpClient _okHttpClientWithoutRetryDebug;
    /**
     * Supplies the two schedulers getSynchronousResponse uses; unlike the clients, it is held per
     * instance.
     */
    private EndpointProvider _scheduler;

    public SdkHttpService(EndpointProvider scheduler) {
        _scheduler = scheduler;
    }

    @Override
    public final IHttpResponse executeRequest(IHttpRequest httpRequest, boolean synchronous) {
        OkHttpClient client;
        IHttpResponse<Response> response;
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
                    _okHttpClientWithoutRetryDebug = new OkHttpClient.Builder().addInterceptor(new LoggingInterceptor()).build();
                    client = _okHttpClientWithoutRetryDebug;
                }
            } else if (_okHttpClientWithoutRetry != null) {
                client = _okHttpClientWithoutRetry;
            } else {
                // Built with no interceptors and cached, so later calls reuse this same client.
                client = new OkHttpClient.Builder().build();
                _okHttpClientWithoutRetry = client;
            }
            response = getSynchronousResponse(client, httpRequest);
        }
        return response;
    }

    @Override
    public final Observable<IHttpResponse> executeRequestSingle(final IHttpRequest request) {
        OkHttpClient httpClient;
        if (ServiceContainer.isDebug()) {
            httpClient = getDebugHttpClient();
        } else {
            httpClient = getHttpClient();
        }
        final OkHttpClient client = httpClient;
        Single single = Single.create((SingleOnSubscribe<Object>) emitter -> {
            // Set once a response arrives, so a later cancel leaves the dispatcher alone.
            final AtomicBoolean responded = new AtomicBoolean(false);
            // on cancellation, cancel the queued or running call carrying this request's tag
            emitter.setCancellable(() -> {
                if (responded.get()) {
                    return;
                }
                // Matches by reference equality on the tag, so the unwrapped OkHttp request must
                // carry the very object getRequestTag returns; only the first running match is
                // cancelled.
                Optional existingCall = Stream.of(client.dispatcher().runningCalls()).filter((com.annimon.stream.function.Predicate<Call>) call -> {
                    return call.request().tag() == request.getRequestTag();
                }).findFirst();
                if (existingCall.isPresent()) {
                    ((Call) existingCall.get()).cancel();
                }
                // Queued calls are searched too, covering a request the dispatcher has not started
                // yet.
                Optional existingCall2 = Stream.of(client.dispatcher().queuedCalls()).filter((com.annimon.stream.function.Predicate<Call>) call -> {
                    return call.request().tag() == request.getRequestTag();
                }).findFirst();
                if (existingCall2.isPresent()) {
                    ((Call) existingCall2.get()).cancel();
                }
            });
            client.newCall((Request) request.unwrap()).enqueue(new Callback() {
                @Override
                public final void onFailure(Call call, IOException e) {
                    ServiceContainer.getDefaultComponent();
                    String.format("SdkHttpService.getAsynchronousResponse error executing request %s", request.url() == null ? "null" : request.url());
                    emitter.onError(e);
                }

                @Override
                public final void onResponse(Call call, Response response) throws IOException {
                    SdkHttpService.logResponse(request, response, "getAsynchronousResponse");
                    // Flagged before emitting, so cancellation after success skips the dispatcher
                    // search.
                    responded.set(true);
                    // The OkHttp Response is wrapped but not closed here; closing falls to whoever
                    // consumes the wrapper, as BeaconSender does.
                    emitter.onSuccess(new OkHttpResponse(response));
                }
            });
        });
        return single.toObservable();
    }

    /**
     * Builds the retrying client lazily and applies the configured default API timeout to connect,
     * read and write. For example, a value of 10000 gives each phase a 10 s limit.
     * IntConfiguration must be registered before the first call.
     */
    private static OkHttpClient getHttpClient() {
        OkHttpClient client;
        if (_okHttpClient != null) {
            client = _okHttpClient;
        } else {
            int timeout = ServiceContainer.getComponent(IntConfiguration.class).getInt(IntConfigurationKey.DEFAULT_API_TIMEOUT_IN_MS);
            client = new OkHttpClient.Builder().connectTimeout(timeout, TimeUnit.MILLISECONDS).readTimeout(timeout, TimeUnit.MILLISECONDS).writeTimeout(timeout, TimeUnit.MILLISECONDS).addInterceptor(new RetryInterceptor()).build();
            _okHttpClient = client;
        }
        return client;
    }

    /**
     * Same as getHttpClient but adds LoggingInterceptor after RetryInterceptor; OkHttp runs
     * application interceptors in the order added, so logging sits inside retry.
     */
    private static OkHttpClient getDebugHttpClient() {
        OkHttpClient client;
        if (_okHttpClientDebug != null) {
            client = _okHttpClientDebug;
        } else {
            int timeout = ServiceContainer.getComponent(IntConfiguration.class).getInt(IntConfigurationKey.DEFAULT_API_TIMEOUT_IN_MS);
            client = new OkHttpClient.Builder().connectTimeout(timeout, TimeUnit.MILLISECONDS).readTimeout(timeout, TimeUnit.MILLISECONDS).writeTimeout(timeout, TimeUnit.MILLISECONDS).addInterceptor(new RetryInterceptor()).addInterceptor(new LoggingInterceptor()).build();
            _okHttpClientDebug = client;
        }
        return client;
    }

    /**
     * Runs the request through RequestCallable on the scheduler from getFourthEndpoint, delivers
     * on getSecondEndpoint, and blocks the calling thread until it finishes. Runtime failures do
     * not escape: they end as a non-null OkHttpResponse that wraps a null Response.
     */
    private IHttpResponse<Response> getSynchronousResponse(OkHttpClient client, IHttpRequest<Request> httpRequest) {
        Response okResponse;
        try {
            Observable source = Observable.fromCallable(RequestCallable.create(client, httpRequest)).subscribeOn(_scheduler.getFourthEndpoint()).observeOn(_scheduler.getSecondEndpoint());
            // errors become a null item; then the single element is awaited blocking
            io.reactivex.functions.Function valueSupplier = NullFunction.getInstance();
            Object result = source.onErrorReturn(valueSupplier).singleElement().blockingGet();
            // An empty source makes blockingGet return null, so both a missing item and a null
            // item arrive here.
            if (result == null) {
                throw new NoSuchElementException();
            }
            okResponse = (Response) result;
        } catch (NoSuchElementException | NullPointerException | io.reactivex.exceptions.UndeliverableException e) {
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
        // A null okResponse is reported here as an unknown response code.
        logResponse(httpRequest, okResponse, "getSynchronousResponse");
        return new OkHttpResponse(okResponse);
    }

    /**
     * Builds a trace line in debug mode, and a bad-response line whenever the response is null or
     * not successful, which OkHttp defines as a 2xx code. A missing request, method, URL or
     * response falls back to placeholder text. For example, a "get" to /a answered with 404 gives
     * "SdkHttpService.getSynchronousResponse bad response code: [GET] /a (404)".
     */
    static void logResponse(IHttpRequest<Request> httpRequest, Response okResponse, String method) {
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
            responseCode = String.valueOf(okResponse.code());
        }
        if (ServiceContainer.isDebug()) {
            ServiceContainer.getDefaultComponent();
            String.format("SdkHttpService.%s [%s] %s (%s)", method, requestMethod, url, responseCode);
        }
        if (okResponse == null || !okResponse.isSuccessful()) {
            ServiceContainer.getDefaultComponent();
            String.format("SdkHttpService.%s bad response code: [%s] %s (%s)", method, requestMethod, url, responseCode);
            new Throwable("bad response code");
        }
    }
}
