/*
 * Authenticated GET whose body is parsed as a JSON array, decoded with the header charset.
 */
package com.veltavo.discoverygo.controls.errors.api;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONArray;

public final class JsonArrayRequest extends AuthenticatedRequest<JSONArray> {
    public JsonArrayRequest(final Context context, final String url,
                            final Response.Listener<JSONArray> successListener,
                            final Response.ErrorListener errorListener) {
        // Passing true adds the bearer header and the retry policy; the empty string selects the
        // constructor without params.
        super(context, Method.GET, url, true, "", successListener, errorListener);
    }

    @Override
    public final JSONArray parseNetworkBody(final NetworkResponse networkResponse) throws Exception {
        return new JSONArray(new String(
                networkResponse.data,
                HttpHeaderParser.parseCharset(networkResponse.headers)));
    }
}
