/*
 * Volley request that decodes the response body with Gson into the class given at construction.
 * When the decoded object is a Settings whose entries contain affiliates, the raw JSON is parsed a
 * second time with org.json, and entries.affiliates is read as a key-to-string map and stored on
 * the affiliates object. The private constructor takes everything; the public ones either send no
 * params with any method or send params as a POST.
 */
package com.veltavo.discoverygo.controls.errors.api;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.veltavo.discoverygo.models.api.Settings;
import com.veltavo.discoverygo.models.api.settings.Entries;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GsonRequest<T> extends AuthenticatedRequest<T> {

    /**
     * Target type for Gson; PagedGsonRequest reads it, and gson, directly.
     */
    final Class<T> clazz;
    final Gson gson;

    private GsonRequest(final Context context, final int method, final String url,
                        final boolean authenticated,
                        final Map<String, String> params,
                        final Class<T> clazz,
                        final Response.Listener<T> successListener,
                        final Response.ErrorListener errorListener) {
        super(context, method, url, authenticated, params, successListener, errorListener);
        this.clazz = clazz;
        gson = new GsonBuilder().create();
    }

    public GsonRequest(final Context context, final int method, final String url,
                       final boolean authenticated,
                       final Class<T> clazz,
                       final Response.Listener<T> successListener,
                       final Response.ErrorListener errorListener) {
        this(context, method, url, authenticated, null, clazz, successListener, errorListener);
    }

    public GsonRequest(final Context context, final String url,
                       final Map<String, String> params,
                       final boolean authenticated,
                       final Class<T> clazz,
                       final Response.Listener<T> successListener,
                       final Response.ErrorListener errorListener) {
        this(context, Method.POST, url, authenticated, params, clazz, successListener, errorListener);
    }

    @Override
    public T parseNetworkBody(final NetworkResponse networkResponse) throws Exception {
        String json = new String(
                networkResponse.data,
                HttpHeaderParser.parseCharset(networkResponse.headers));

        // Gson yields null for an empty body, which skips the Settings branch and is returned as
        // is.
        T first = gson.fromJson(json, clazz);

        if (first instanceof Settings) {

            final Settings settings = (Settings)(first);

            final Entries entries = settings.getEntries();

            // The second parse runs only when Gson produced an affiliates object.
            if (entries.getAffiliates() != null) {

                // read the affiliates node from the raw JSON
                final JSONObject jsonObject = new JSONObject(json);
                // Example: {"entries":{"affiliates":{"a":"x.png"}}} yields the map a→x.png.
                final JSONObject entriesNode = jsonObject.getJSONObject("entries");
                final JSONObject affiliatesNode = entriesNode.getJSONObject("affiliates");
                final String logoMapJsonString = affiliatesNode.toString();

                // build the logo map from it
                final HashMap<String, String> logoMap = parseLogoMap(logoMapJsonString);
                entries.getAffiliates().setLogoMap(logoMap);

            }
        }
        return first;
    }

    /**
     * Reads each top-level key of the object together with its value as a string; an empty object
     * gives an empty map.
     */
    private static HashMap<String, String> parseLogoMap(final String logoMapJsonString) throws JSONException {
        final HashMap<String, String> logoMap = new HashMap<String, String>();
        final JSONObject logoObject = new JSONObject(logoMapJsonString);
        final Iterator<String> keys = logoObject.keys();
        while (keys.hasNext()) {
            final String nextKey = keys.next();
            logoMap.put(nextKey, logoObject.getString(nextKey));
        }
        return logoMap;
    }
}
