/*
 * Owns the app's shared Volley request queue. initialize must run before getInstance, which
 * returns null until then, and each call to initialize replaces the instance with a fresh queue.
 * Below KitKat the HTTP stack turns I/O failures into 401 responses. Null requests are skipped,
 * and cancelAllRequests cancels every queued request through a tag filter given no tags.
 */
package com.veltavo.discoverygo.async;

import android.content.Context;
import android.os.Build;

import com.android.volley.toolbox.Volley;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HttpResponse;
import com.android.volley.toolbox.HurlStack;
import com.veltavo.discoverygo.util.TagUtils;

import java.io.IOException;
import java.util.Map;

import java.util.Collections;

public class RequestQueueManager {

    /*
    --------------------------------------------------- VARIABLES ------------------------------------------------------
     */

    private static RequestQueueManager sInstance;
    public RequestQueue mContentQueue;

    /**
     * Kept as passed in; the queue itself is built with the application context derived from it.
     */
    private final Context mApplicationContext;

    private static final String TAG = TagUtils.getTag(RequestQueueManager.class);

    /*
    ----------------------------------------------- INSTANCE METHODS ---------------------------------------------------
     */

    public static void initialize(Context context) {
        sInstance = new RequestQueueManager(context);
    }

    public static RequestQueueManager getInstance() {
        return sInstance;
    }

    private RequestQueueManager(Context context) {
        mApplicationContext = context;

        HurlStack stack;
        // KitKat and newer use the plain stack, so network failures surface as normal errors
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            stack = new HurlStack();
        } else {
            // Older platforms: an IOException is turned into a 401 response.
            stack = new HurlStack() {
                @Override
                public final HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
                    HttpResponse response;
                    try {
                        response = super.executeRequest(request, additionalHeaders);
                    } catch (IOException e) {
                        // Callers see a 401 instead of a
                        // network error.
                        response = new HttpResponse(401, Collections.emptyList());
                    }
                    return response;
                }
            };
        }
        // Volley.newRequestQueue also starts the queue's dispatcher threads.
        mContentQueue = Volley.newRequestQueue(mApplicationContext.getApplicationContext(), stack);
    }

    public final void addToRequestQueue(Request request) {
        if (request != null) {
            mContentQueue.add(request);
        }
    }

    public final void cancelAllRequests() {
        // A null tag array makes the filter match every request, so everything in the queue is
        // cancelled.
        mContentQueue.cancelAll(new TagRequestFilter(this, null));
    }
}
