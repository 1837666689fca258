/*
 * Reads the screen from the context's resources: the form from the smallest width, dp to pixels by
 * density, and the display's pixel size.
 */
package com.veltavo.discoverygo.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

import com.veltavo.discoverygo.enums.DeviceType;

/**
 * The device's form (phone or tablet, from its smallest screen width) and screen measures.
 */
public final class DeviceFormUtils {
    private static final int TABLET_MIN_WIDTH_DP = 600;

    private DeviceFormUtils() {
    }

    public static DeviceType getDeviceForm(Context context) {
        // Smallest width does not change with rotation, so the form stays fixed. Example: 411 dp
        // is Phone, and 600 or more is Tablet.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= TABLET_MIN_WIDTH_DP
                ? DeviceType.Tablet : DeviceType.Phone;
    }

    /**
     * Gives the same answer as getDeviceForm.
     */
    public static DeviceType getDeviceType(Context context) {
        return getDeviceForm(context);
    }

    /**
     * Rounds to the nearest pixel: 48 dp at density 2.625 is 126 px.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
