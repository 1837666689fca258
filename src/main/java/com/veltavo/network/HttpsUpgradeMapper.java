package com.veltavo.network;

import com.b.a.a.c_2;

/**
 * Upgrades ad beacon URLs from http to https before the beacons are built.
 */
final class HttpsUpgradeMapper implements c_2<String, String> {
    private HttpsUpgradeMapper() {
    }

    public static c_2 getInstance() {
        return instance;
    }

    @Override
    public final String apply(String url) {
        return BeaconUtility.toHttps(url);
    }

    private static final HttpsUpgradeMapper instance = new HttpsUpgradeMapper();
}
