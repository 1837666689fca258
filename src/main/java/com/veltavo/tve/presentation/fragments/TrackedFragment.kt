/*
 * Gives subclasses a shared, lazily created ScreenLoadTimer and a contentLoadTime field for
 * reporting screen load times.
 */
package com.veltavo.tve.presentation.fragments

import androidx.fragment.app.Fragment
import com.veltavo.android.events.utils.ScreenLoadTimer

open class TrackedFragment : Fragment() {
    var contentLoadTime = 0L
    val screenLoadTimer by lazy { ScreenLoadTimer() }

    fun startContentLoad() {
        screenLoadTimer.setContentLoadStartTimestamp()
    }
}
