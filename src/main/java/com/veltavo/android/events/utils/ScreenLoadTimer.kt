package com.veltavo.android.events.utils

import android.os.SystemClock

/**
 * Times a screen's load for browse events: content load time runs from
 * [setContentLoadStartTimestamp], paint time from [setScreenPaintStartTimestamp]; both in ms.
 */
class ScreenLoadTimer {
    private var contentLoadStart = 0L
    private var screenPaintStart = 0L

    fun setContentLoadStartTimestamp() {
        contentLoadStart = SystemClock.elapsedRealtime()
    }

    fun setScreenPaintStartTimestamp() {
        screenPaintStart = SystemClock.elapsedRealtime()
    }

    val contentLoadTime: Long
        get() = if (contentLoadStart == 0L) 0L else SystemClock.elapsedRealtime() - contentLoadStart

    val screenPaintTime: Long
        get() = if (screenPaintStart == 0L) 0L else SystemClock.elapsedRealtime() - screenPaintStart
}
