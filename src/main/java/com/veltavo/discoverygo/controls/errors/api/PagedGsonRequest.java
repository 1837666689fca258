/*
 * Authenticated Gson request for paged lists. It decodes the body like GsonRequest and pairs the
 * result with the next page URL taken from the Link header, so listeners receive a PagedResponse.
 * One constructor issues a GET, the other a POST with params.
 */
package com.veltavo.discoverygo.controls.errors.api;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;
import java.util.Map;

public final class PagedGsonRequest<T> extends GsonRequest {

    public PagedGsonRequest(final Context context, final String url, final Class<T> clazz,
                            final Response.Listener<PagedResponse<T>> successListener,
                            final Response.ErrorListener errorListener) {
        super(context, Method.GET, url, true, clazz, successListener, errorListener);
    }

    public PagedGsonRequest(final Context context, final String url, final Map params, final Class<T> clazz,
                            final Response.Listener<PagedResponse<T>> successListener,
                            final Response.ErrorListener errorListener) {
        super(context, url, params, true, clazz, successListener, errorListener);
    }

    @Override
    public final Object parseNetworkBody(final NetworkResponse networkResponse) throws Exception {
        String nextUrl = null;

        // See if we have a nextUrl in the Response Link Headers
        final String linkHeaders = networkResponse.headers.get("Link");

        // Example: '<a/2>; rel="next", <a/0>; rel="prev"' gives next→a/2 and prev→a/0. Each
        // comma-separated part needs a ';' followed by a quoted rel, otherwise an index exception
        // is thrown and the base class reports a ParseError.
        if (linkHeaders != null) {
            String headers = linkHeaders.trim();

            // Declare variables needed for parsing.
            HashMap<String, String> links = new HashMap<String, String>();

            // Split the header up into key / value pairs
            String[] headerParts = headers.split(",");

            // Build a HashMap of the key / value pairs.
            for (String part : headerParts) {
                String[] rel = part.split(";");
                String value = rel[0].trim().replace("<", "").replace(">", "");
                String key = rel[1].split("\"")[1];
                links.put(key, value);
            }

            // Use the nextUrl if it exists
            if (links.containsKey("next") && links.get("next") != null && !links.get("next").isEmpty()) {
                nextUrl = links.get("next");
            }
        }

        // A next value made only of spaces counts as no next page.
        if (nextUrl != null && nextUrl.trim().isEmpty()) {
            nextUrl = null;
        }

        final String json = new String(
                networkResponse.data,
                HttpHeaderParser.parseCharset(networkResponse.headers));

        // nextUrl is null when there is no Link header or no non-blank next entry.
        return new PagedResponse<>(gson.fromJson(json, clazz), nextUrl);
    }
}
