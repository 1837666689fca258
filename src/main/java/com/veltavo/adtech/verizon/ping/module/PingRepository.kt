/*
 * Contract for sending one ping event, in a full or a simple form, each answered with a
 * PingResult.
 */
package com.veltavo.adtech.verizon.ping.module

import com.veltavo.adtech.verizon.ping.domain.PingResult
import io.reactivex.Single

/** Pings Uplynk for a stream's ad breaks. */
interface PingRepository {
    fun ping(event: PingEvent.Payload.Event): Single<PingResult>

    fun pingSimple(event: PingEvent.Payload.Event): Single<PingResult>
}
