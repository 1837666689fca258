package com.veltavo.api;

import com.veltavo.api.interfaces.AdConfig;

public final class LocalConfigOverride {

    /**
     * Determine whether the "override local config" flag is set to true.
     * @return TRUE if the override local config flag value is TRUE.
     */
    public static boolean isOverrideLocalConfig(AdConfig adConfig) {
        // A null flag counts as false, as when settings could not be loaded.
        return adConfig.getFreewheel().overrideLocalConfig() != null
                ? adConfig.getFreewheel().overrideLocalConfig() : false;
    }
}
