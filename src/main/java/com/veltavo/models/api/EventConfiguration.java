/*
 * Carries two frequency settings, a batch frequency and a playback-progress frequency, both named
 * in milliseconds, plus a URL. It implements Serializable, so instances can go through Java
 * serialization.
 */
package com.veltavo.models.api;

import java.io.Serializable;

public class EventConfiguration implements Serializable {
    private int batchFrequencyInMs;
    private int playbackProgressFrequencyInMs;
    private String _url;

    public void setBatchFrequencyInMs(final int value) {
        this.batchFrequencyInMs = value;
    }

    public int getBatchFrequencyInMs() {
        return this.batchFrequencyInMs;
    }

    public void setPlaybackProgressFrequencyInMs(final int value) {
        this.playbackProgressFrequencyInMs = value;
    }

    public int getPlaybackProgressFrequencyInMs() {
        return this.playbackProgressFrequencyInMs;
    }

    public String getUrl() {
        return this._url;
    }

    public void setUrl(final String value) {
        this._url = value;
    }

    @Override
    public String toString() {
        // The summary lists both frequencies but leaves out the URL.
        return "batchFrequencyInM = " + this.batchFrequencyInMs + ", playbackProgressFrequencyInMs = " + this.playbackProgressFrequencyInMs;
    }
}
