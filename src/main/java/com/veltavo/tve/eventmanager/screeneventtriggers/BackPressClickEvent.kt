/*
 * Sends back-button clicks through the EventTracker under the one BACKBUTTON action: trackClick
 * names the clicked element, trackBackPress marks a back navigation toward a destination route,
 * and the trigger marks a back navigation with neither route nor element.
 */
package com.veltavo.tve.eventmanager.screeneventtriggers

import com.veltavo.tve.eventtracker.EventTracker
import com.veltavo.tve.eventtracker.click.model.ClickEvent
import com.veltavo.tve.ui.components.utils.ClickAction

/** Tracks the main screen's toolbar clicks: its logo, and a back press that leaves a tab. */
class BackPressClickEvent(private val eventTracker: EventTracker) {
    fun trackClick(elementName: String) {
        eventTracker.trackClick(ClickEvent(action = ClickAction.BACKBUTTON.value, elementName = elementName))
    }

    fun trackBackPress(destination: String) {
        eventTracker.trackClick(ClickEvent(action = ClickAction.BACKBUTTON.value, pageRoute = destination, isBackNavigation = true))
    }
}

/** Tracks a back click of a modal screen's toolbar. */
class BackPressClickEventTrigger(private val eventTracker: EventTracker) {
    fun fire() {
        eventTracker.trackClick(ClickEvent(action = ClickAction.BACKBUTTON.value, isBackNavigation = true))
    }
}
