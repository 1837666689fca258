/*
 * Models a ping request: a URL template, the values for its variables, and a context that travels
 * back inside the result.
 */
package com.veltavo.adtech.verizon.ping.module

import com.veltavo.adtech.common.ElapsedTime

/** What the Uplynk ping module sends. */
interface PingEvent {
    interface Payload : PingEvent {
        /** One ping: its URL template and the values its variables take. */
        data class Event(
            val pingUrl: PingUrl,
            val eventType: EventType?,
            val playerTime: ElapsedTime,
            val elapsedTime: ElapsedTime?,
            val responseContext: ResponseContext
        ) : Payload
    }

    /** An RFC 6570 template with the variables `ev`, `playerTime` and `ft`. */
    data class PingUrl(val template: String)

    /**
     * eventType is nullable in Event, so a ping may carry no ev value.
     */
    enum class EventType(val value: String) { START("start"), SEEK("seek") }

    /** The player time the ping was asked for, handed back with its result. */
    data class ResponseContext(val requestedAt: ElapsedTime)
}
