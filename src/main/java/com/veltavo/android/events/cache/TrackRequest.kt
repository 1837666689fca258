/*
 * Holds one stored event row: its id, the event's JSON text and a nullable sync flag, printed over
 * several lines.
 */
package com.veltavo.android.events.cache

data class TrackRequest constructor(val id: Long, val payload: String, val sync: Boolean?) {
    override fun toString(): String {
        return """
        |TrackRequest [
        |  id: $id
        |  payload: $payload
        |  sync: $sync
        |]
        """.trimMargin()
    }
}
