/*
 * Mapping step for createBeacons in BeaconUtility that passes each URL through
 * BeaconUtility.toHttps, so ad beacon URLs starting with http: become https:.
 */
package com.veltavo.network;

import com.annimon.stream.function.Function;

final class HttpsUpgradeMapper implements Function<String, String> {
    private HttpsUpgradeMapper() {
    }

    public static Function getInstance() {
        return instance;
    }

    @Override
    public final String apply(String url) {
        return BeaconUtility.toHttps(url);
    }

    private static final HttpsUpgradeMapper instance = new HttpsUpgradeMapper();
}
