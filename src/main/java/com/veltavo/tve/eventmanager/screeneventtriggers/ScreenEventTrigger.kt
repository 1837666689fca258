/*
 * Sends the welcome screen's button clicks through the EventTracker, each with its button text as
 * element name and the screen it leads to as page route; login goes to the given destination,
 * while the maybe-later button always routes to HOME.
 */
package com.veltavo.tve.eventmanager.screeneventtriggers

import com.veltavo.tve.eventtracker.EventTracker
import com.veltavo.tve.eventtracker.click.model.ClickEvent
import com.veltavo.tve.ui.components.utils.ClickAction
import com.veltavo.tve.ui.components.utils.ScreenName

/** Tracks the clicks of the welcome screen's buttons. */
class ScreenEventTrigger(private val eventTracker: EventTracker) {
    fun trackLoginClick(buttonText: String, destination: ScreenName) {
        eventTracker.trackClick(
            ClickEvent(action = ClickAction.LOGIN.value, elementName = buttonText, pageRoute = destination.value)
        )
    }

    fun trackHomeClick(buttonText: String) {
        eventTracker.trackClick(
            ClickEvent(action = ClickAction.MAYBE_LATER.value, elementName = buttonText, pageRoute = ScreenName.HOME.value)
        )
    }
}
