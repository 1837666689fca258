/*
 * Defines the consent event and the content parts that events carry; Consent and Content are
 * java.io.Serializable, and ContentDetails inherits that. ContentDetails passes videoId and
 * streamType up to Content and adds a stream timer, the content and stream positions, and a
 * provider session id.
 */
package com.veltavo.android.events.payloads

import com.veltavo.android.events.payloads.base.DiscoveryPayload
import com.veltavo.android.events.payloads.enums.EventType
import com.veltavo.android.events.payloads.enums.StreamType
import com.veltavo.android.events.payloads.interfaces.IConsent
import com.veltavo.android.events.payloads.interfaces.IContent
import java.io.Serializable

/** One consent category and whether the user granted it. */
class Consent(val id: String, val granted: Boolean) : IConsent, Serializable

/** Tracks the user's consents; the manager attaches them to this and every later event. */
class ConsentsPayload(val consentDetails: List<IConsent>) : DiscoveryPayload() {
    /**
     * Every instance reports the CONSENTS type, whatever its list holds, even an empty one.
     */
    override fun getType(): EventType = EventType.CONSENTS
}

/** The video an event is about. */
open class Content(val videoId: String, val streamType: StreamType) : IContent, Serializable

/** The video an event is about, with the stream's position at the time of the event. */
open class ContentDetails(
    videoId: String,
    streamType: StreamType,
    val streamTimer: Long,
    val contentPosition: Double,
    val streamPosition: Double,
    val streamProviderSessionId: String
) : Content(videoId, streamType)
