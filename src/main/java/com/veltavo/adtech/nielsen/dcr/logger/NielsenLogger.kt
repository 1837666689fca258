/*
 * Writes debug lines through Timber for events, their response codes and ping response codes.
 */
package com.veltavo.adtech.nielsen.dcr.logger

import com.veltavo.adtech.nielsen.dcr.domain.NielsenPayload
import timber.log.Timber

/** Logs what is sent to Nielsen and what it answers. */
internal class NielsenLogger {
    /**
     * toJSON runs on every call, even when no tree logs debug lines.
     */
    fun logEventPayload(payload: NielsenPayload) = Timber.d("Nielsen event: %s", payload.toJSON())

    fun logEventResponseCode(code: Int) = Timber.d("Nielsen event answered %d", code)

    fun logEmmPingResponseCode(url: String, code: Int) = Timber.d("Nielsen EMM ping %s answered %d", url, code)
}
