/*
 * Maps a deserialized ping answer to a PingResult; a non-null error wins over every other field,
 * and missing ads give an empty break list.
 */
package com.veltavo.adtech.verizon.ping.repository

import com.veltavo.adtech.verizon.ping.domain.PingResult
import com.veltavo.adtech.verizon.ping.module.PingEvent
import com.veltavo.adtech.verizon.ping.repository.models.DeserializedPingResponse

/** An answer that names an error is a failed ping. */
internal fun DeserializedPingResponse.toPingResult(context: PingEvent.ResponseContext): PingResult =
    error?.let { PingResult.PingError(it) }
        ?: PingResult.Success(nextTime, ads?.breaks.orEmpty(), currentBreakEnd, context)

/**
 * Same error rule, but only nextTime is kept.
 */
internal fun DeserializedPingResponse.toSimplePingResult(): PingResult =
    error?.let { PingResult.PingError(it) } ?: PingResult.Simple(nextTime)
