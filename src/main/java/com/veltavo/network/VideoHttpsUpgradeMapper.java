package com.veltavo.network;

import com.b.a.a.c_2;

/**
 * Upgrades video view beacon URLs from http to https, the same way as for ads.
 */
final class VideoHttpsUpgradeMapper implements c_2<String, String> {
    private VideoHttpsUpgradeMapper() {
    }

    public static c_2 getInstance() {
        return instance;
    }

    @Override
    public final String apply(String url) {
        return BeaconUtility.toHttps(url);
    }

    private static final VideoHttpsUpgradeMapper instance = new VideoHttpsUpgradeMapper();
}
