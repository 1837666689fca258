/*
 * Holds one decoded page together with the next page URL, or null.
 */
package com.veltavo.discoverygo.controls.errors.api;

public final class PagedResponse<T> {
    public T     mResponseData;
    public String mNextUrl;

    public PagedResponse(final T responseData, final String nextUrl) {
        mResponseData = responseData;
        mNextUrl = nextUrl;
    }
}
