/*
 * Internal contract: events go with an app id and a session id; pings take a URL template and a
 * session id.
 */
package com.veltavo.adtech.nielsen.dcr.module

import com.veltavo.adtech.nielsen.dcr.domain.NielsenPayload

/** Sends Nielsen DCR events and EMM pings. */
internal interface NielsenRepository {
    fun sendEvent(appId: String, sessionId: String, payload: NielsenPayload)

    fun sendEmmPing(emmPingUrlTemplate: String, sessionId: String)
}
