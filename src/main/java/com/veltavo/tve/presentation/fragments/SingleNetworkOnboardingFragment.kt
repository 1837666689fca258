/*
 * Shows a reduced onboarding screen: it hides the body, skips channel icons and the screen title,
 * and reports the welcome screen load straight to EventTracker.
 */
package com.veltavo.tve.presentation.fragments

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import com.veltavo.tve.eventtracker.EventTracker
import com.veltavo.tve.eventtracker.browse.model.BrowseScreenEvent
import com.veltavo.tve.ui.components.utils.ScreenName
import org.koin.android.ext.android.get

class SingleNetworkOnboardingFragment : OnboardingFragment() {
    private val eventTracker by lazy { get<EventTracker>() }

    fun hideBody() {
        requireBinding.body.isVisible = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        hideBody()
        // Only the start timestamp is set here, since no content is loaded before tracking.
        startContentLoad()
        observeAuthState()
        observeTitles()
        observeErrors()

        bindClickListeners()
        setLogoContentDescription()
        trackWelcomeScreenLoad()
    }

    /**
     * All three timer calls run back to back inside onViewCreated, so both reported times are very
     * short.
     */
    private fun trackWelcomeScreenLoad() {
        contentLoadTime = screenLoadTimer.contentLoadTime
        screenLoadTimer.setScreenPaintStartTimestamp()
        val paintTime = screenLoadTimer.screenPaintTime
        eventTracker.trackBrowseEvent(
            BrowseScreenEvent(
                screenName = ScreenName.WELCOME.value,
                contentLoadTime = contentLoadTime,
                screenPaintTime = paintTime
            )
        )
    }
}
