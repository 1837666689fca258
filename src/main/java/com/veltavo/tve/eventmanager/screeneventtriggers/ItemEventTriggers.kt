/*
 * Reports opening a card's item as a MY_LIST click carrying the card's title as element name and
 * its id in the position field; hasLabel is not read when posting.
 */
package com.veltavo.tve.eventmanager.screeneventtriggers

import com.veltavo.tve.eventtracker.EventTracker
import com.veltavo.tve.eventtracker.click.model.ClickEvent
import com.veltavo.tve.ui.components.models.CardModel
import com.veltavo.tve.ui.components.utils.ClickAction

/** Tracks what the user does with a card's item. */
class ItemEventTriggers(private val eventTracker: EventTracker) {
    /** The item's info (and My List) was opened from its card; [hasLabel] tells if it had a badge. */
    class ItemEvent(val model: CardModel, val hasLabel: Boolean = false)

    fun post(event: ItemEvent) {
        eventTracker.trackClick(ClickEvent(action = ClickAction.MY_LIST.value, elementName = event.model.title, position = event.model.id))
    }
}
