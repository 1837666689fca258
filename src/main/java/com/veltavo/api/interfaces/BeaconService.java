/*
 * A single call sends one beacon and returns a boolean result.
 */
package com.veltavo.api.interfaces;

import com.veltavo.models.interfaces.api.streams.IBeacon;

/**
 * Sends ad and video beacons.
 */
public interface BeaconService {
    boolean sendBeacon(IBeacon beacon);
}
