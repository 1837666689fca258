/*
 * Base for the app's Volley requests: subclasses turn the raw body into T, and this class adds an
 * optional bearer header, collects form params and installs an auth retry policy for token
 * requests. Volley calls parseNetworkResponse, which maps a 204 to a null result and any parse
 * exception to a ParseError. Errors go on to the error listener, and successes go to the success
 * listener. The token is read from the AuthManager singleton each time headers are built.
 */
package com.veltavo.discoverygo.controls.errors.api;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.veltavo.discoverygo.async.AuthManager;
import com.veltavo.discoverygo.controls.api.AuthRetryPolicy;

import java.util.HashMap;
import java.util.Map;

public abstract class AuthenticatedRequest<T> extends Request<T> {
    private static final String TAG = AuthenticatedRequest.class.getSimpleName();

    private final Response.Listener<T> mSuccessListener;
    private Map<String, String> mParams;
    private boolean mUseEntitlementToken;

    /**
     * Returns a fresh map holding only Authorization, and only when this request uses the
     * entitlement token and one is present; the map from super is not merged. Example: access
     * token ' abc ' yields 'Bearer abc'.
     */
    @Override
    public final Map getHeaders() throws AuthFailureError {
        super.getHeaders();

        final Map<String, String> headers = new HashMap<String, String>();

        if (mUseEntitlementToken && AuthManager.getInstance().mEntitlementToken != null) {
            final String header = String.format("Bearer %s", AuthManager.getInstance().mEntitlementToken
                    .getAccessToken().trim());
            String.format("Authorization: %s", header);
            headers.put("Authorization", header);
        }

        return headers;
    }

    public AuthenticatedRequest(final Context context, final int method, final String url,
                                final boolean useEntitlementToken,
                                final Map<String, String> params,
                                final Response.Listener<T> successListener,
                                final Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mSuccessListener = successListener;
        mUseEntitlementToken = useEntitlementToken;

        // Copies the caller's params into the map created by getParams, so later changes to the
        // caller's map do not reach this request.
        if (params != null) {
            for (String key : params.keySet()) {
                getParams().put(key, params.get(key));
            }
        }

        // Only requests that send the entitlement token get the auth retry policy; the others keep
        // Volley's default.
        if (mUseEntitlementToken) {
            setRetryPolicy(new AuthRetryPolicy(context));
        }
    }

    // The extra string argument is not used; no params are set.
    public AuthenticatedRequest(final Context context, final int method, final String url,
                                final boolean useEntitlementToken,
                                final String deviceId,
                                final Response.Listener<T> successListener,
                                final Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mSuccessListener = successListener;
        mUseEntitlementToken = useEntitlementToken;

        if (mUseEntitlementToken) {
            setRetryPolicy(new AuthRetryPolicy(context));
        }
    }

    @Override
    protected final Map<String, String> getParams() {
        // Created on first use, and left empty when no params were given.
        if (mParams == null) {
            mParams = new HashMap<String, String>();
        }
        return mParams;
    }

    /**
     * Called from parseNetworkResponse for every non-204 response; any exception thrown here
     * becomes a ParseError.
     */
    public abstract T parseNetworkBody(final NetworkResponse networkResponse) throws Exception;

    @Override
    public final void deliverError(final VolleyError volleyError) {
        if (volleyError.networkResponse == null) {
            String.format("VolleyError of type %s occurred for URL: %s",
                    volleyError.getClass().getSimpleName(),
                    getUrl());
        } else {
            final String data = new String(volleyError.networkResponse.data);
            String.format("VolleyError occurred for URL: %s, response: %s", getUrl(), data);
        }
        super.deliverError(volleyError);
    }

    @Override
    protected final Response<T> parseNetworkResponse(final NetworkResponse networkResponse) {
        try {
            // A 204 has no body, so it succeeds with a null result; the null cache entry in both
            // branches means Volley caches nothing.
            return networkResponse.statusCode == 204
                    ? Response.success(null, null)
                    : Response.success(parseNetworkBody(networkResponse), null);
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected final void deliverResponse(final T response) {
        // The success listener runs on a new thread started for each response, not on the thread
        // Volley delivers on.
        new Thread (new Runnable() {
            @Override
            public final void run() {
                mSuccessListener.onResponse(response);
            }
        }).start();
    }
}
