/*
 * Holds one ScreenLoadTimer per screen, started by setupScreen or initPerformanceTimer. It also
 * holds a content load time that only this class writes, through setContentLoadTime. pageLoadTimer
 * hands back that same timer. screenName turns AppInfoActivity into "appinfo".
 */
package com.veltavo.tve.presentation.activities

import com.veltavo.android.events.utils.ScreenLoadTimer
import com.veltavo.luna.presentation.BaseLunaActivity

/**
 * A TVE screen of its own layout (About, App Info, web page) that times its load for the browse
 * events: [performanceTimer] from [initPerformanceTimer], the content load time the screen sets.
 */
abstract class TrackedActivity : BaseLunaActivity() {
    val performanceTimer = ScreenLoadTimer()

    /**
     * Stays 0 until the screen reports its load time.
     */
    var contentLoadTime = 0L
        private set

    /** The screen's name in the events: the activity's name without "Activity". */
    val screenName: String
        get() = javaClass.simpleName.removeSuffix("Activity").lowercase()

    fun initPerformanceTimer() = performanceTimer.setContentLoadStartTimestamp()

    /** Sets the screen up before its layout: its load is timed from here. */
    fun setupScreen() = initPerformanceTimer()

    fun setContentLoadTime(time: Long) {
        contentLoadTime = time
    }

    /** The timer of the page shown, whose paint time the page's events report. */
    fun pageLoadTimer(): ScreenLoadTimer = performanceTimer
}
