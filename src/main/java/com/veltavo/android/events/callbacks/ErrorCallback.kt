package com.veltavo.android.events.callbacks

import com.veltavo.android.events.payloads.ErrorPayload

/**
 * Implemented by clients to report playback errors.
 */
interface ErrorCallback {

    /**
     * Sends a error beacon event to Streams
     *
     * @param payload for error beacon event
     */
    fun FireErrorEvent(payload: ErrorPayload)
}
