package com.veltavo.discoverygo.async;

import android.content.Context;
import android.os.Build;

import com.a.a.a.k;
import com.a.a.n;
import com.a.a.o;
import com.veltavo.discoverygo.util.TagUtils;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.message.BasicHttpResponse;

/**
 * Process-wide holder of the request queue; initialize must run before getInstance returns
 * non-null.
 */
public class RequestQueueManager {

    /*
    --------------------------------------------------- VARIABLES ------------------------------------------------------
     */

    private static RequestQueueManager sInstance;
    public o mContentQueue;

    private final Context mApplicationContext;

    private static final String TAG = TagUtils.getTag(RequestQueueManager.class);

    /*
    ----------------------------------------------- INSTANCE METHODS ---------------------------------------------------
     */

    public static void initialize(Context context) {
        // Each call replaces the instance, dropping the previous queue without cancelling it.
        sInstance = new RequestQueueManager(context);
    }

    public static RequestQueueManager getInstance() {
        return sInstance;
    }

    private RequestQueueManager(Context context) {
        // Stored as given; only the application context is handed to the queue.
        mApplicationContext = context;

        com.a.a.a.g stack;
        // KITKAT and newer use the stack unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            stack = new com.a.a.a.g();
        } else {
            // Older platforms: an IOException is turned into a 401 response.
            stack = new com.a.a.a.g() {
                @Override
                public final HttpResponse a(n<?> request, Map<String, String> additionalHeaders) throws IOException, com.a.a.a_2 {
                    HttpResponse response;
                    try {
                        response = super.a(request, additionalHeaders);
                    } catch (IOException e) {
                        // Callers see a 401 with the exception message as reason instead of a
                        // network error.
                        response = new BasicHttpResponse(new ProtocolVersion("HTTP", 1, 1), 401, e.getMessage());
                    }
                    return response;
                }
            };
        }
        mContentQueue = k.a(mApplicationContext.getApplicationContext(), stack);
    }

    public final void addToRequestQueue(n request) {
        // Null requests are ignored silently.
        if (request != null) {
            mContentQueue.a(request);
        }
    }

    public final void cancelAllRequests() {
        mContentQueue.b().b();
    }
}
