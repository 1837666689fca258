/*
 * Turns a component's user-facing error into an ErrorPayload, with the postfix kind's value and
 * the error code passed to its constructor and the name and message set after, then hands it to
 * the EventTracker, which sends it to every plugin added.
 */
package com.veltavo.tve.eventmanager.componenteventtriggers

import com.veltavo.android.events.payloads.ErrorPayload
import com.veltavo.tve.eventtracker.EventTracker
import com.veltavo.tve.ui.components.utils.ErrorPostfixType

/** An error a component showed the user: its code, title and message, and its kind. */
data class ErrorTrackingEvent(
    val errorCode: String,
    val errorName: String,
    val errorMessage: String,
    val postfixType: ErrorPostfixType
)

/** Reports what the page's components show: the errors they show the user. */
class ComponentEventManager(private val eventTracker: EventTracker) {
    fun trackError(event: ErrorTrackingEvent) {
        val payload = ErrorPayload(ErrorPayload.ActionType.USER_FACING, event.postfixType.value, event.errorCode)
            .setName(event.errorName)
            .setMessage(event.errorMessage)
        eventTracker.trackPayload(payload)
    }
}
