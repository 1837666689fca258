/*
 * Models one timeline entry decoded from JSON by Jackson or kotlinx.serialization; every property
 * carries both libraries' annotations so each maps the same keys. An entry pairs an Event with its
 * stream and content positions and a triggerTime, and the Event's schema says which kind of event
 * it is.
 */
package com.veltavo.adtech.gps.models

import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonProperty
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class DeserializedTimelineEntry(
    @JsonProperty("event") val event: Event,
    @JsonProperty("time") val time: Time,
    @JsonProperty("triggerTime") val triggerTime: Double,
) {
    /**
     * Among Event's fields only action has no default, so schema falls back to UNKNOWN and the
     * break and ad counters stay null when their keys are absent.
     */
    @Serializable
    @Keep
    data class Event(
        @JsonProperty("schema") val schema: Schema = Schema.UNKNOWN,
        @JsonProperty("action") val action: String,
        @JsonProperty("type") val type: String? = null,
        @JsonProperty("adBreakIndex") val adBreakIndex: Int? = null,
        @JsonProperty("adsTotalInBreak") val adsTotalInBreak: Int? = null,
        @JsonProperty("adIndexInBreak") val adIndexInBreak: Int?= null,
        @JsonProperty("position") val position: Int?= null,
        @JsonProperty("duration") val duration: Double?= null,
    )

    @Serializable
    @Keep
    data class Time(
        @JsonProperty("streamPosition") val streamPosition: Double,
        @JsonProperty("contentPosition") val contentPosition: Double,
    )

    @Serializable
    @Keep
    enum class Schema {

        /**
         * UNKNOWN has no name annotation, so both libraries use its constant name as its JSON
         * string.
         */
        @SerialName("ad")
        @JsonProperty("ad")
        AD,

        @SerialName("adBreak")
        @JsonProperty("adBreak")
        AD_BREAK,

        @SerialName("beacon")
        @JsonProperty("beacon")
        BEACON,

        @SerialName("chapter")
        @JsonProperty("chapter")
        CHAPTER,

        @SerialName("playback")
        @JsonProperty("playback")
        PLAYBACK,

        UNKNOWN
    }
}
