/*
 * Wraps a failed Volley response and tries to decode its body as a JSON error model, using the
 * charset named in the response headers. Message and string text come from that model when
 * decoding succeeded, and from Volley otherwise.
 */
package com.veltavo.discoverygo.controls.errors.api;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

public final class ApiErrorException extends VolleyError {

    private com.veltavo.discoverygo.models.api.Error mError;

    public ApiErrorException(final NetworkResponse response) {
        super(response);

        // A missing body, a bad charset or malformed JSON leaves mError null instead of failing
        // construction.
        try {
            if (response != null && response.data != null) {
                String json = new String(
                        response.data,
                        HttpHeaderParser.parseCharset(response.headers));
                mError = new Gson().fromJson(json, com.veltavo.discoverygo.models.api.Error.class);
            }
        } catch (Exception e) {/* Ignore */}
    }

    public com.veltavo.discoverygo.models.api.Error getError() {
        // Never returns null. Once this has created the empty model, getMessage and toString
        // report it instead of the Volley text.
        if (mError == null) {
            mError = new com.veltavo.discoverygo.models.api.Error();
        }
        return mError;
    }

    @Override
    public String getMessage() {
        return mError == null ? super.getMessage() : getError().toString();
    }

    @Override
    public String toString() {
        return mError == null ? super.toString() : getError().toString();
    }
}
