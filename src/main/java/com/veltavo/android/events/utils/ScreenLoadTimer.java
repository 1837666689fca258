/*
 * Measures elapsed milliseconds with SystemClock.elapsedRealtime, which keeps counting through
 * deep sleep and ignores wall-clock changes. Each setter records a start, and each getter measures
 * from that start to the moment the getter is called.
 */
package com.veltavo.android.events.utils;

import android.os.SystemClock;

/**
 * Times a screen's load for browse events: content load time runs from
 * {@link #setContentLoadStartTimestamp()}, paint time from {@link #setScreenPaintStartTimestamp()};
 * both in ms. Java, so that its callers can read the times as properties or by their getters.
 */
public class ScreenLoadTimer {
    private long contentLoadStart = 0L;
    private long screenPaintStart = 0L;

    public void setContentLoadStartTimestamp() {
        contentLoadStart = SystemClock.elapsedRealtime();
    }

    public void setScreenPaintStartTimestamp() {
        screenPaintStart = SystemClock.elapsedRealtime();
    }

    public long getContentLoadTime() {
        // A start of 0 marks a timer that was never started, and it reads as 0. A started timer
        // returns a larger value each time it is read later.
        return contentLoadStart == 0L ? 0L : SystemClock.elapsedRealtime() - contentLoadStart;
    }

    public long getScreenPaintTime() {
        return screenPaintStart == 0L ? 0L : SystemClock.elapsedRealtime() - screenPaintStart;
    }
}
