package com.veltavo.discoverygo.async;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.c.a.d.c.j;
import com.c.a.d_2;
import com.c.a.g_2;
import com.veltavo.discoverygo.activities.BaseDiscoveryActivity;
import com.veltavo.discoverygo.controls.api.AccessToken;

/*
* Library class for appropriate asynchronously pulling images
* */
public class ImageLoader {

    /**
     * Utility class tag
     */
    private static final String TAG = ImageLoader.class.getSimpleName();

    /**
     * Callback interface to control raw image callbacks
     */
    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }

    /**
     * Basic image load utility
     */
    public static void loadImageWithPlaceholder(Context context, String url, ImageView viewLoadInto, Integer imagePlaceholderResourceId) {
        // Nothing is loaded and no error is reported.
        if (context == null || viewLoadInto == null) {
            // No context, or nothing to load the image into
            return;
        }
        com.c.a.d.c.d imageRequest = buildImageRequest(url);

        // Images for a destroyed activity are skipped silently. A null request also means nothing
        // is loaded.
        if (imageRequest != null && isContextAlive(context)) {
            if (imagePlaceholderResourceId != null) {
                g_2.b(context)
                        .a(imageRequest)
                        .d(imagePlaceholderResourceId.intValue())
                        .c(imagePlaceholderResourceId)
                        .a()
                        .a(viewLoadInto);
            } else {
                g_2.b(context)
                        .a(imageRequest)
                        .a()
                        .a(viewLoadInto);
            }
        }
    }

    /**
     * Basic image load utility by resolution
     */
    public static void loadImageResized(Context context, String url, ImageView viewLoadInto, Integer width, Integer height) {
        if (context == null || viewLoadInto == null) {
            // No context, or nothing to load the image into
            return;
        }

        com.c.a.d.c.d imageRequest = buildImageRequest(url);

        if (imageRequest != null && isContextAlive(context)) {
            // Resizing applies only when both width and height are given. Otherwise the default
            // load path is used.
            if (width != null && height != null) {
                g_2.b(context)
                    .a(imageRequest)
                    .b(width.intValue(), height.intValue())
                    .a(viewLoadInto)
                    .e();
            } else {
                g_2.b(context)
                        .a(imageRequest)
                        .a()
                        .a(viewLoadInto);
            }
        }
    }

    /**
     * Basic image load utility without placeholder
     */
    public static void loadImage(Context context, String url, ImageView viewLoadInto) {
        loadImageResized(context, url, viewLoadInto, null, null);
    }

    /**
     *  Takes in url and passes through to appropriate framework for loading a raw bitmap. Returns
     *  result through bitmapCallback
     */
    public static void loadBitmap(Context context, String url, final BitmapCallback bitmapListener) {
        // Early failures call back with null. A dead context produces no callback at all.
        if (context == null) {
            bitmapListener.onBitmapLoaded(null);
            return;
        }

        com.c.a.d.c.d imageRequest = buildImageRequest(url);
        if (imageRequest == null) {
            bitmapListener.onBitmapLoaded(null);
            return;
        }

        if (isContextAlive(context)) {
            // Pass in a target whose callback receives the raw bitmap
            d_2 bitmapRequest = g_2
                .b(context)
                .a(imageRequest);

            ((com.c.a.b_2) new com.c.a.b_2<>(bitmapRequest, bitmapRequest.streamModelLoader, bitmapRequest.fileDescriptorModelLoader, bitmapRequest.optionsApplier))
                    .a()
                    .a(new com.c.a.h.b.g<Bitmap>() {
                        @Override
                        public void a(Bitmap bitmap, com.c.a.h.a.c_2<? super Bitmap> glideAnimation) {
                            bitmapListener.onBitmapLoaded(bitmap);
                        }

                        @Override
                        public void d(Drawable drawable) {
                            // A load failure is reported as a null bitmap.
                            bitmapListener.onBitmapLoaded(null);
                        }
                    });
        }
    }

    /**
     * Factory method to build the image request from the AuthManager token
     * @param link The image link returned from the API
     * @return A valid image request or null
     */
    private static com.c.a.d.c.d buildImageRequest(String link) {
        // Pre-fetch the cached entitlement token
        AuthManager authManager = AuthManager.getInstance();
        com.c.a.d.c.d source = null;

        // Null is returned for an empty or null link, or when no access token is held, so nothing
        // is loaded.
        if (link != null && !link.isEmpty()) {
            AccessToken token = authManager.mEntitlementToken;
            j headers = null;
            // The request is built only when both the entitlement token and its access token are
            // non-null.
            if (token != null && token.getAccessToken() != null) {
                headers = new j.a_2().a();
            }

            // Proceed to retrieve the image if we have our headers
            if (headers != null) {
                source = new com.c.a.d.c.d(link, headers);
            }
        }

        return source;
    }

    private static boolean isContextAlive(Context context) {
        // Contexts that are not BaseDiscoveryActivity instances are always treated as alive.
        if (context instanceof BaseDiscoveryActivity && context != null) {
            return !((BaseDiscoveryActivity)context).isActivityDestroyed();
        }

        return true;
    }
}
