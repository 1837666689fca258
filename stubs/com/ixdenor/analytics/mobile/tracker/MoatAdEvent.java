package com.ixdenor.analytics.mobile.tracker;

/**
 * Stand-in for the Moat ad-viewability SDK (under the package the app names), which no registry serves: the event types and events the app builds; nothing is measured.
 */
public class MoatAdEvent {
    public final MoatAdEventType eventType;
    public final int adPlayhead;
    public final double adVolume;

    public MoatAdEvent(MoatAdEventType eventType, int adPlayhead) {
        this(eventType, adPlayhead, Double.NaN);
    }

    public MoatAdEvent(MoatAdEventType eventType, int adPlayhead, double adVolume) {
        this.eventType = eventType;
        this.adPlayhead = adPlayhead;
        this.adVolume = adVolume;
    }
}
