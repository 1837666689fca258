/*
 * Maps a ping's outcome to one of three results: a full one with breaks, a next-time-only one, or
 * an error.
 */
package com.veltavo.adtech.verizon.ping.domain

import com.veltavo.adtech.verizon.ping.module.PingEvent
import com.veltavo.adtech.verizon.ping.repository.vendormodels.DeserializedAdBreak

/** What a ping answered. */
sealed class PingResult {
    /** When to ping next (seconds of player time), the ad breaks known so far and the current break's end. */
    data class Success(
        val nextTime: Double,
        val breaks: List<DeserializedAdBreak>,
        val currentBreakEnd: Double?,
        val context: PingEvent.ResponseContext
    ) : PingResult()

    /** When to ping next only. */
    data class Simple(val nextTime: Double) : PingResult()

    /**
     * Carries the error text the answer named.
     */
    data class PingError(val message: String) : PingResult()
}
