package com.veltavo.tve.eventtracker

import com.veltavo.android.events.payloads.BrowsePayload
import com.veltavo.android.events.payloads.InteractionClickPayload
import com.veltavo.android.events.payloads.interfaces.IDiscoveryPayload
import com.veltavo.tve.eventtracker.browse.model.BrowseScreenEvent
import com.veltavo.tve.eventtracker.click.model.ClickEvent
import com.veltavo.tve.eventtracker.plugin.EventTrackerPlugin

/** Turns the app's screen and click events into payloads and hands them to every tracker added. */
class EventTracker {
    /** The screen last reported by a browse event. */
    data class Screen(val screenName: String, val screenURI: String)

    private val trackers = LinkedHashMap<String, EventTrackerPlugin>()
    private var currentScreen = Screen("", "")

    fun addTracker(tracker: EventTrackerPlugin, key: String) {
        trackers[key] = tracker
    }

    fun getCurrentScreen(): Screen = currentScreen

    fun trackBrowseEvent(event: BrowseScreenEvent) {
        currentScreen = Screen(event.screenName, event.screenURI)
        track(
            BrowsePayload(
                BrowsePayload.ActionType.VIEW, event.screenName, event.screenURI,
                event.contentLoadTime, event.screenPaintTime
            )
        )
    }

    fun trackClick(event: ClickEvent) = trackEvent(event)

    fun trackEvent(event: ClickEvent) {
        val screenName = event.screenName ?: currentScreen.screenName
        val payload = InteractionClickPayload(screenName, currentScreen.screenURI.ifEmpty { screenName }, event.pageRoute ?: "", 0)
        (event.elementName ?: event.text ?: event.action)?.let { payload.setElement(it) }
        track(payload)
    }

    /** Errors, authentication and other payloads built by the screens themselves. */
    fun trackPayload(payload: IDiscoveryPayload) = track(payload)

    private fun track(payload: IDiscoveryPayload) {
        trackers.values.forEach { it.trackEvent(payload, false) }
    }
}
