/*
 * Resolves API links by relation key from a configuration document, expands them as URI templates
 * with caller parameters, sends GET, POST or PUT requests through the HttpExecutor and turns
 * responses into status codes or PaginatedResult objects. Each authenticated call reaches
 * getAccessToken, which calls getUrl first so the link lookup is loaded or refreshed before the
 * AuthSession token is read. The lookup expires after a configured number of minutes, and a key it
 * lacks makes getUrl discard and refetch it. Blocking methods close each response after reading
 * it; the Observable variants hand the raw response to mapper classes.
 */
package com.veltavo.api;

import io.reactivex.Observable;

import com.veltavo.Config;
import com.veltavo.ServiceContainer;
import com.veltavo.api.interfaces.ApiClient;
import com.veltavo.api.interfaces.AuthSession;
import com.veltavo.api.interfaces.HttpExecutor;
import com.veltavo.network.GsonUtility;
import com.veltavo.network.IntConfiguration;
import com.veltavo.http.request.BaseRequestBuilder;
import com.veltavo.http.request.BodyRequestBuilder;
import com.veltavo.http.request.GetRequestBuilder;
import com.veltavo.http.request.PutRequestBuilder;
import com.veltavo.models.ApiLookup;
import com.veltavo.models.api.Content;
import com.veltavo.models.api.EmbedPagination;
import com.veltavo.models.api.PaginatedResult;
import com.veltavo.models.enums.IntConfigurationKey;
import com.veltavo.models.enums.RelEnum;
import com.veltavo.models.interfaces.api.IAccessToken;
import com.veltavo.models.interfaces.api.IContent;
import com.veltavo.models.interfaces.http.IHttpRequest;
import com.veltavo.models.interfaces.http.IHttpResponse;
import com.veltavo.models.interfaces.http.IRequestBuilder;

import java.io.InterruptedIOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class ApiService implements ApiClient {
    /**
     * Link table keyed by RelEnum; null means not yet loaded or discarded after a miss, and makes
     * getUrl fetch the configuration document.
     */
    private ApiLookup _lookup;
    /**
     * Time after which getUrl refetches the lookup; it stays null until the first successful load.
     */
    private Date _apiLookupExpirationTime;
    /**
     * Counts key misses over the instance's whole life with no reset, so once it passes
     * MAX_CONFIGURATION_RETRIES every later miss returns null without a refetch.
     */
    private int _configurationRetries = 0;

    /**
     * Returned by extractStatusCode when the executor gives no response, so the int-returning
     * methods still yield a code outside the 2xx range.
     */
    private static final int HTTP_ERR_NO_RESPONSE = 418;
    private static final int MAX_CONFIGURATION_RETRIES = 3;

    /**
     * 24 * 60 = 1440 minutes, one day, used when the configured expiry is zero or negative.
     */
    private static final int DEFAULT_API_CONFIG_EXPIRATION_TIME_IN_M = 24 * 60;
    private final ReentrantLock _lock = new ReentrantLock();
    private final Condition _condition = _lock.newCondition();

    /**
     * Read from the Config component when the instance is created; this document is fetched
     * without a token.
     */
    private String _serviceUrl = ServiceContainer.getComponent(Config.class)._apiConfigurationUrl;

    private HttpExecutor _http;
    private AuthSession _auth;

    public ApiService(final HttpExecutor http, final AuthSession auth) {
        _http = http;
        _auth = auth;
    }

    /**
     * Blocking authenticated GET that returns only the status code; the response is closed by
     * extractStatusCode.
     */
    @Override
    public final int requestStatus(final RelEnum key, final Map<String, Object> params) {
        final String url = buildUrl(key, params);
        final IAccessToken token = getAccessToken(true);
        final IRequestBuilder builder = new GetRequestBuilder(url, token);
        final IHttpResponse response = _http.executeRequest((IHttpRequest) builder.build(), true);
        return extractStatusCode(response);
    }

    /**
     * Non-blocking form of requestStatus; ApiResponseMapper turns the response emitted by
     * executeRequestSingle into the result.
     */
    @Override
    public final Observable<Integer> requestStatusAsync(final RelEnum key, final Map<String, Object> params) {
        final String url = buildUrl(key, params);
        final IAccessToken token = getAccessToken(true);
        final IRequestBuilder builder = new GetRequestBuilder(url, token);

        Observable response = _http.executeRequestSingle((IHttpRequest) builder.build());
        return response.map(new ApiResponseMapper(this));
    }

    /**
     * With useAuthentication false the request goes out without a token, but buildUrl has still
     * loaded the lookup through getUrl.
     */
    @Override
    public final <T> PaginatedResult<T> getPage(final RelEnum key, final Class<? extends T> clazz, final Map<String, Object> params, boolean useAuthentication) {
        final String url = buildUrl(key, params);
        return fetchPageByUrl(url, clazz, useAuthentication);
    }

    /**
     * Takes a link already resolved elsewhere and expands it with no parameter values set, always
     * sending a token.
     */
    @Override
    public final <T> PaginatedResult<T> getPageByUrl(final String url, final Class<T> clazz) {
        final String expandedURL = expandUrl(url, null);
        return fetchPageByUrl(expandedURL, clazz, true);
    }

    /**
     * Asynchronous GET; unlike getPage it always sends a token, and PaginatedResponseParser builds
     * the result for clazz.
     */
    @Override
    public final <T> Observable<PaginatedResult<T>> getPageAsync(final RelEnum key, final Class<? extends T> clazz, final Map<String, Object> params) {
        final String url = buildUrl(key, params);
        final IAccessToken token = getAccessToken(true);
        final IRequestBuilder builder = new BaseRequestBuilder(url, token);
        Observable response = _http.executeRequestSingle((IHttpRequest) builder.build());
        return response.map(new PaginatedResponseParser(this, clazz));
    }

    /**
     * Blocking POST with an empty string body, so params only shape the URL; parsing is shared
     * with GET through toPaginatedResult.
     */
    @Override
    public final <T> PaginatedResult<T> postPage(final RelEnum key, final Class<T> clazz, final Map<String, Object> params) {
        final String url = buildUrl(key, params);
        final IAccessToken token = getAccessToken(true);
        final IRequestBuilder builder = new BodyRequestBuilder<>(url, "", token);
        final IHttpResponse response = _http.executeRequest((IHttpRequest) builder.build(), true);
        return toPaginatedResult(clazz, response);
    }

    @Override
    public final <T> Observable<PaginatedResult<T>> postPageAsync(final RelEnum key, final Class<? extends T> clazz, final Map<String, Object> params) {
        final String url = buildUrl(key, params);
        final IAccessToken token = getAccessToken(true);
        final IRequestBuilder builder = new BodyRequestBuilder<>(url, "", token);
        Observable response = _http.executeRequestSingle((IHttpRequest) builder.build());
        return response.map(new SingleResponseParser(this, clazz));
    }

    /**
     * Blocking PUT of the caller's body that returns the status code, or HTTP_ERR_NO_RESPONSE when
     * nothing came back.
     */
    @Override
    public final int putStatus(final RelEnum key, final Map<String, Object> params, final String body) {
        final String url = buildUrl(key, params);
        final IAccessToken token = getAccessToken(true);
        final IRequestBuilder builder = new PutRequestBuilder<>(url, body, token);

        final IHttpResponse response = _http.executeRequest((IHttpRequest) builder.build(), true);
        return extractStatusCode(response);
    }

    @Override
    public final Observable<Integer> putStatusAsync(final RelEnum key, final Map<String, Object> params, final String body) {
        final String url = buildUrl(key, params);
        final IAccessToken token = getAccessToken(true);
        final IRequestBuilder builder = new PutRequestBuilder<>(url, body, token);

        Observable response = _http.executeRequestSingle((IHttpRequest) builder.build());
        return response.map(new ResponseBodyMapper(this));
    }

    /**
     * Returns the link for key from the cached lookup, loading it first when absent or expired;
     * null when no configuration loads or the key stays missing.
     */
    @Override
    public final String getUrl(final RelEnum key) {
        while (true) {
            if (_lookup == null || (_apiLookupExpirationTime != null && new Date().after(_apiLookupExpirationTime))) {
                _lock.lock();
                try {
                    // Fetched without authentication because getAccessToken(true) calls getUrl,
                    // which would recurse back here.
                    final IContent content = (IContent) fetchPageByUrl(_serviceUrl, Content.class, false).getResult();
                    // A null result leaves the old lookup and expiry untouched, so an expired
                    // lookup keeps being served and a refetch is tried on every call.
                    if (content != null) {
                        int expirationInMinutes = ServiceContainer.getComponent(IntConfiguration.class).getInt(IntConfigurationKey.API_CONFIGURATION_EXPIRATION_IN_MINUTES);
                        if (expirationInMinutes <= 0) {
                            expirationInMinutes = DEFAULT_API_CONFIG_EXPIRATION_TIME_IN_M;
                        }
                        // Example: 1440 minutes becomes 86,400,000 ms, so the lookup expires one
                        // day after this load.
                        final long expirationInMillis = TimeUnit.MILLISECONDS.convert(expirationInMinutes, TimeUnit.MINUTES);
                        final Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(expirationInMillis + System.currentTimeMillis());
                        _apiLookupExpirationTime = calendar.getTime();
                        _lookup = new ApiLookup();
                        _lookup.add(content.getLinks());
                    }
                    _condition.signal();
                } catch (Exception e) {
                    // Reached when the fetch throws; the previous lookup, if any, stays in use
                    // below.
                    ServiceContainer.getDefaultComponent();
                } finally {
                    _lock.unlock();
                }
            }

            // No lookup could be loaded, so callers such as buildUrl get null.
            if (this._lookup == null) {
                return null;
            }
            String result = this._lookup.getValue(key);
            if (result != null) {
                return result;
            }
            // Example: the first three misses each drop the lookup and refetch; the fourth makes
            // the counter 4, above 3, and returns null.
            this._configurationRetries++;
            if (_configurationRetries > MAX_CONFIGURATION_RETRIES) {
                return null;
            }
            this._lookup = null;
        }
    }

    private <T> PaginatedResult<T> fetchPageByUrl(final String url, final Class<? extends T> clazz, final boolean useAuthentication) {
        final IAccessToken token = getAccessToken(useAuthentication);
        final IRequestBuilder builder = new BaseRequestBuilder(url, token);

        final IHttpResponse response = _http.executeRequest((IHttpRequest) builder.build(), true);
        return toPaginatedResult(clazz, response);
    }

    /**
     * Returns null when no authentication is wanted; otherwise calls getUrl only for its side
     * effect of loading the lookup, then returns the session token.
     */
    private IAccessToken getAccessToken(boolean useAuthentication) {
        if (!useAuthentication) {
            return null;
        }
        final AuthSession auth = _auth;
        // loads the API lookup if needed
        getUrl(RelEnum.DEVICE_TOKEN);
        return auth.getToken();
    }

    /**
     * A null response gives null; otherwise the body is parsed only for a successful reply and
     * pagination is read from the headers, both before the response is closed.
     */
    static <T> PaginatedResult<T> toPaginatedResult(final Class<? extends T> clazz, final IHttpResponse response) {
        if (response == null) { return null; }
        logErrorResponse(response);
        final T body = parseBody(clazz, response);
        final EmbedPagination pagination = (EmbedPagination) EmbedPagination.fromResponseHeaders(response);
        final PaginatedResult<T> result = new PaginatedResult<>(body, pagination);
        response.close();
        return result;
    }

    private String buildUrl(final RelEnum key, final Map<String, Object> params) {
        final String url = getUrl(key);
        return expandUrl(url, params);
    }

    /**
     * A null url gives null, which passes a failed lookup on to callers; params are set on the
     * template only when non-empty.
     */
    private static String expandUrl(final String url, final Map<String, Object> params) {
        if (url == null) { return null; }
        com.damnhandy.uri.template.UriTemplate expander = com.damnhandy.uri.template.UriTemplate.fromTemplate(url);
        if (params != null && params != null && !params.isEmpty()) {
            expander.set(params);
        }
        return expander.expand();
    }

    /**
     * Reads the code before closing the response; a null response yields HTTP_ERR_NO_RESPONSE
     * instead of throwing.
     */
    static int extractStatusCode(final IHttpResponse response) {
        if (response == null) { return HTTP_ERR_NO_RESPONSE; }
        logErrorResponse(response);
        final int code = response.getCode();
        response.close();
        return code;
    }

    /**
     * Leaves body null for an unsuccessful response; an exception caused by
     * InterruptedIOException, such as a cancelled read, also yields null, and any other is
     * rethrown.
     */
    static <T> T parseBody(final Class<T> clazz, final IHttpResponse response) {
        T body = null;
        try {
            if (response.isSuccess()) {
                body = (T) GsonUtility.fromResponse(clazz, response);
            }
        } catch (Exception e) {
            if (e.getCause() instanceof InterruptedIOException) {
                //Ignore this cancelled request exception
            } else {
                throw e;
            }
        }
        return body;
    }

    /**
     * Does nothing for null or successful responses; otherwise formats the URL, code and body
     * text.
     */
    private static void logErrorResponse(final IHttpResponse response) {
        if (response == null || response.isSuccess()) {
            return;
        }

        ServiceContainer.getDefaultComponent();
        String.format("ApiService.handleErrorCode response: %s (%s) %s %s", response.url(), response.getCode(), System.getProperty("line.separator"), response.getDataAsString());
    }
}
