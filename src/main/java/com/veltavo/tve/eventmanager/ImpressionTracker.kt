/*
 * Builds each impression from the screen the EventTracker last recorded, so a card tracked before
 * any browse event reports an empty screen name and URI.
 */
package com.veltavo.tve.eventmanager

import com.veltavo.android.events.payloads.InteractionImpressionPayload
import com.veltavo.tve.eventtracker.EventTracker
import com.veltavo.tve.ui.components.models.CardModel

/** Reports each card's item as seen (an impression event) on the current screen. */
class ImpressionTracker(private val eventTracker: EventTracker) {
    /** [firstTile]: the card is the first of its rail. */
    fun track(model: CardModel, firstTile: Boolean) {
        val screen = eventTracker.getCurrentScreen()
        // The last argument is 1 for a rail's first card and 0 for any other.
        val payload = InteractionImpressionPayload(screen.screenName, screen.screenURI, model.id, if (firstTile) 1 else 0)
        model.title?.let { payload.setTargetText(it) }
        eventTracker.trackPayload(payload)
    }
}
