package com.veltavo.models.events.interfaces;

import com.veltavo.models.interfaces.api.IMediaContent;
import com.veltavo.models.interfaces.api.streams.IAd;
import com.veltavo.models.interfaces.api.streams.IAdBreak;
import com.veltavo.models.interfaces.api.streams.IBeacon;

/**
 * A beacon that was sent, with the ad, break and content it belongs to.
 */
public interface IBeaconEventConfig extends IStreamEventConfig {
    IBeacon getBeacon();

    IAd getAd();

    IAdBreak getAdBreak();

    double getCurrentContentPosition();

    IMediaContent getMediaContent();
}
