/*
 * Plain holder for two event-timing settings kept as strings, so callers must parse them into
 * numbers themselves.
 */
package com.veltavo.discoverygo.models.api.settings;

public class DiscoveryEvents {
    /**
     * Package-private, so code in this package can set these without the setters.
     */
    String batchFrequencyInMs;
    String playbackProgressFrequencyInMs;

    public String getBatchFrequencyInMs() {
        return batchFrequencyInMs;
    }

    public void setBatchFrequencyInMs(String batchFrequencyInMs) {
        this.batchFrequencyInMs = batchFrequencyInMs;
    }

    public String getPlaybackProgressFrequencyInMs() {
        return playbackProgressFrequencyInMs;
    }

    public void setPlaybackProgressFrequencyInMs(String playbackProgressFrequencyInMs) {
        this.playbackProgressFrequencyInMs = playbackProgressFrequencyInMs;
    }

}
