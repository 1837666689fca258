package com.ixdenor.analytics.mobile.tracker;

/**
 * Stand-in for the Moat ad-viewability SDK (under the package the app names), which no registry serves: the event types and events the app builds; nothing is measured.
 */
public enum MoatAdEventType {
    AD_EVT_START, AD_EVT_FIRST_QUARTILE, AD_EVT_MID_POINT, AD_EVT_THIRD_QUARTILE, AD_EVT_COMPLETE,
    AD_EVT_PAUSED, AD_EVT_PLAYING, AD_EVT_VOLUME_CHANGE
}
