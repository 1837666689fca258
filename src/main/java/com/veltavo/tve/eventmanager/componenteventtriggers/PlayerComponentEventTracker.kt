/*
 * Reports a player component's clicks through the EventTracker as ClickEvents built from the
 * action's value, adding a media type and position for player actions and the cast type for video
 * switches. Loading a player sends nothing: trackPlayerLoaded only records the item id and cast
 * type in lastLoaded for callers to read.
 */
package com.veltavo.tve.eventmanager.componenteventtriggers

import com.veltavo.android.events.payloads.enums.CastType
import com.veltavo.luna.data.models.ComponentItem
import com.veltavo.luna.data.models.LiveChannel
import com.veltavo.tve.eventtracker.EventTracker
import com.veltavo.tve.eventtracker.click.model.ClickEvent
import com.veltavo.tve.ui.components.utils.ClickAction

/** What a player component reports of a click on it. */
data class PlayerStates(
    val itemId: String?,
    val element: ClickAction,
    val upNextVideo: LiveChannel?,
    val mediaType: String?,
    val parentName: String?,
    val position: String
)

/** Reports what happens on a player component: it was loaded, and what was clicked on it. */
class PlayerComponentEventTracker(private val eventTracker: EventTracker) {
    var lastLoaded: Pair<String?, CastType?>? = null
        private set

    fun trackPlayerLoaded(item: ComponentItem?, castType: CastType?) {
        // A null item still stores a pair with a null id, so lastLoaded is non-null after any
        // call.
        lastLoaded = item?.id to castType
    }

    fun trackClick(action: ClickAction) = eventTracker.trackClick(ClickEvent(action = action.value))

    fun trackPlayerAction(states: PlayerStates) =
        eventTracker.trackClick(ClickEvent(action = states.element.value, elementName = states.mediaType, position = states.position))

    /** The playlist moved on from the video [videoId] (cast to a device when [castType] says so). */
    fun trackVideoSwitch(videoId: String?, castType: CastType?) =
        eventTracker.trackClick(ClickEvent(action = VIDEO_SWITCH, elementName = videoId, elementType = castType?.name))

    fun getContentType(item: ComponentItem): String = item.kind

    fun getComponentName(item: ComponentItem): String? = item.title

    companion object {
        const val VIDEO_SWITCH = "videoSwitch"
    }
}
