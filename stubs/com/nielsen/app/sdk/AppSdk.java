package com.nielsen.app.sdk;

import com.veltavo.scigo.Backend;

/**
 * Stand-in for the Nielsen App SDK (audience measurement), which no registry serves: the address of
 * its opt-out page (under the {@code scigo.backend} setting) and the opt-out address that page hands
 * back, kept; it measures and sends nothing.
 */
public final class AppSdk {
    private static final String OPT_OUT_PAGE = "https://measurement.example/optout";
    private static String sOptOutUrl;

    private AppSdk() {
    }

    public static String userOptOutURLString() {
        return Backend.url(OPT_OUT_PAGE);
    }

    public static boolean userOptOut(String optOutUrl) {
        sOptOutUrl = optOutUrl;
        return true;
    }
}
