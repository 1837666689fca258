/*
 * Exposes boolean switches as plain getters, plus an object holding ad settings.
 */
package com.veltavo.api.interfaces;

import com.veltavo.models.Freewheel;

/**
 * Service settings and feature flags.
 */
public interface AdConfig {
    boolean isRemoteStorageReady();

    boolean isRemoteStorageForAuth();

    boolean isVodBeaconingSuspended();

    Freewheel getFreewheel();
}
