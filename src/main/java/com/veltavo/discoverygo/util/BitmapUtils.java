/*
 * Scales bitmaps to a target size. The dp variant turns its size into pixels through
 * DeviceFormUtils.dpToPx, then the pixel variant does the work.
 */
package com.veltavo.discoverygo.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Bitmap sizing for logos and live-stream thumbnails.
 */
public final class BitmapUtils {
    private BitmapUtils() {
    }

    /**
     * Scales to the given size in dp.
     */
    public static Bitmap resizeBitmap(Context context, Bitmap bitmap, int widthDp, int heightDp) {
        // Example: 40 by 20 dp at density 3 asks for 120 by 60 pixels.
        return scaleBitmap(context, bitmap, DeviceFormUtils.dpToPx(context, widthDp), DeviceFormUtils.dpToPx(context, heightDp));
    }

    /**
     * Scales to the given size in pixels.
     */
    public static Bitmap scaleBitmap(Context context, Bitmap bitmap, int width, int height) {
        // A null bitmap, or a zero or negative size, returns the input unchanged rather than
        // failing.
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        // Filtering is on, which smooths the result whether it shrinks or grows.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
