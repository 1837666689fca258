package com.veltavo.discoverygo.async;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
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
        GlideUrl imageRequest = buildImageRequest(url);

        // Images for a destroyed activity are skipped silently. A null request also means nothing
        // is loaded.
        if (imageRequest != null && isContextAlive(context)) {
            if (imagePlaceholderResourceId != null) {
                Glide.with(context)
                        .load(imageRequest)
                        .placeholder(imagePlaceholderResourceId.intValue())
                        .error(imagePlaceholderResourceId)
                        .dontAnimate()
                        .into(viewLoadInto);
            } else {
                Glide.with(context)
                        .load(imageRequest)
                        .dontAnimate()
                        .into(viewLoadInto);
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

        GlideUrl imageRequest = buildImageRequest(url);

        if (imageRequest != null && isContextAlive(context)) {
            // Resizing applies only when both width and height are given. Otherwise the default
            // load path is used.
            if (width != null && height != null) {
                Glide.with(context)
                    .load(imageRequest)
                    .override(width.intValue(), height.intValue())
                    .into(viewLoadInto)
                    .getRequest();
            } else {
                Glide.with(context)
                        .load(imageRequest)
                        .dontAnimate()
                        .into(viewLoadInto);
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

        GlideUrl imageRequest = buildImageRequest(url);
        if (imageRequest == null) {
            bitmapListener.onBitmapLoaded(null);
            return;
        }

        if (isContextAlive(context)) {
            // Pass in a target whose callback receives the raw bitmap
            DrawableTypeRequest bitmapRequest = Glide
                .with(context)
                .load(imageRequest);

            bitmapRequest.asBitmap()
                    .dontAnimate()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                            bitmapListener.onBitmapLoaded(bitmap);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable drawable) {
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
    private static GlideUrl buildImageRequest(String link) {
        // Pre-fetch the cached entitlement token
        AuthManager authManager = AuthManager.getInstance();
        GlideUrl source = null;

        // Null is returned for an empty or null link, or when no access token is held, so nothing
        // is loaded.
        if (link != null && !link.isEmpty()) {
            AccessToken token = authManager.mEntitlementToken;
            LazyHeaders headers = null;
            // The request is built only when both the entitlement token and its access token are
            // non-null.
            if (token != null && token.getAccessToken() != null) {
                headers = new LazyHeaders.Builder()
                        .addHeader("Authorization", "Bearer " + token.getAccessToken())
                        .build();
            }

            // Proceed to retrieve the image if we have our headers
            if (headers != null) {
                source = new GlideUrl(link, headers);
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
