/*
 * A mutable holder that is filled through chained setters and read back through
 * IBeaconEventConfig's getters, each of which returns what was last set. Reference fields read
 * null until they are set, and the two positions read 0.0. setStreamPosition and
 * setContentPosition feed getCurrentStreamPosition and getCurrentContentPosition, whose names
 * differ from the setters'.
 */
package com.veltavo.models.events;

import com.veltavo.models.events.interfaces.IBeaconEventConfig;
import com.veltavo.models.interfaces.api.IMediaContent;
import com.veltavo.models.interfaces.api.IVideoStream;
import com.veltavo.models.interfaces.api.streams.IAd;
import com.veltavo.models.interfaces.api.streams.IAdBreak;
import com.veltavo.models.interfaces.api.streams.IBeacon;

/**
 * Collects what a beacon payload tracks; the setters return this config for chaining.
 */
public class BeaconEventConfig implements IBeaconEventConfig {
    private IBeacon beacon;
    private IVideoStream videoStream;
    private IAd ad;
    private IAdBreak adBreak;
    /**
     * Returned by getCurrentStreamPosition, which comes from IStreamEventConfig.
     */
    private double streamPosition;
    /**
     * Returned by getCurrentContentPosition.
     */
    private double contentPosition;
    private IMediaContent mediaContent;

    public BeaconEventConfig setBeacon(IBeacon beacon) {
        this.beacon = beacon;
        return this;
    }

    public BeaconEventConfig setVideoStream(IVideoStream videoStream) {
        this.videoStream = videoStream;
        return this;
    }

    public BeaconEventConfig setAd(IAd ad) {
        this.ad = ad;
        return this;
    }

    public BeaconEventConfig setAdBreak(IAdBreak adBreak) {
        this.adBreak = adBreak;
        return this;
    }

    public BeaconEventConfig setStreamPosition(double streamPosition) {
        this.streamPosition = streamPosition;
        return this;
    }

    public BeaconEventConfig setContentPosition(double contentPosition) {
        this.contentPosition = contentPosition;
        return this;
    }

    public BeaconEventConfig setMediaContent(IMediaContent mediaContent) {
        this.mediaContent = mediaContent;
        return this;
    }

    @Override
    public IBeacon getBeacon() {
        return beacon;
    }

    @Override
    public IVideoStream getVideoStream() {
        return videoStream;
    }

    @Override
    public IAd getAd() {
        return ad;
    }

    @Override
    public IAdBreak getAdBreak() {
        return adBreak;
    }

    @Override
    public double getCurrentStreamPosition() {
        return streamPosition;
    }

    @Override
    public double getCurrentContentPosition() {
        return contentPosition;
    }

    @Override
    public IMediaContent getMediaContent() {
        return mediaContent;
    }
}
