/*
 * Offers each request in a blocking form and an Observable form, addressed by a RelEnum link
 * relation and a parameter map. Page methods deserialize through the given class into a
 * PaginatedResult.
 */
package com.veltavo.api.interfaces;

import com.veltavo.models.api.PaginatedResult;
import com.veltavo.models.enums.RelEnum;
import io.reactivex.Observable;
import java.util.Map;

/**
 * Runs API requests against the URLs that link relations resolve to.
 */
public interface ApiClient {
    /**
     * Status methods return the integer status instead of a page.
     */
    int requestStatus(RelEnum key, Map<String, Object> params);

    Observable<Integer> requestStatusAsync(RelEnum key, Map<String, Object> params);

    <T> PaginatedResult<T> getPage(RelEnum key, Class<? extends T> clazz, Map<String, Object> params, boolean useAuthentication);

    <T> PaginatedResult<T> getPageByUrl(String url, Class<T> clazz);

    <T> Observable<PaginatedResult<T>> getPageAsync(RelEnum key, Class<? extends T> clazz, Map<String, Object> params);

    <T> PaginatedResult<T> postPage(RelEnum key, Class<T> clazz, Map<String, Object> params);

    <T> Observable<PaginatedResult<T>> postPageAsync(RelEnum key, Class<? extends T> clazz, Map<String, Object> params);

    /**
     * Sends the body string with the params and returns the status.
     */
    int putStatus(RelEnum key, Map<String, Object> params, String body);

    Observable<Integer> putStatusAsync(RelEnum key, Map<String, Object> params, String body);

    String getUrl(RelEnum key);
}
