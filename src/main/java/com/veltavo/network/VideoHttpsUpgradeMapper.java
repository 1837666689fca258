/*
 * Mapping step for getVideoViewBeacons in BeaconUtility that runs the expanded view URL through
 * BeaconUtility.toHttps, turning a leading http: into https:.
 */
package com.veltavo.network;

import com.annimon.stream.function.Function;

final class VideoHttpsUpgradeMapper implements Function<String, String> {
    private VideoHttpsUpgradeMapper() {
    }

    public static Function getInstance() {
        return instance;
    }

    @Override
    public final String apply(String url) {
        return BeaconUtility.toHttps(url);
    }

    private static final VideoHttpsUpgradeMapper instance = new VideoHttpsUpgradeMapper();
}
