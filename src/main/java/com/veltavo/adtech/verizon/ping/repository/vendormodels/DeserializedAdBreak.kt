/*
 * Describes one ad break decoded from vendor JSON with kotlinx.serialization, including its ads,
 * timing, placement and tracking event lists. The nested enums match lowercase wire strings
 * through @SerialName.
 */
package com.veltavo.adtech.verizon.ping.repository.vendormodels

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * Only events and type may be absent from the input. When they are, events becomes an empty Events
 * and type becomes null.
 */
@Serializable
data class DeserializedAdBreak(
    val ads: List<DeserializedAd>,
    @JsonNames("id") // also read from the "id" key
    val breakId: String,
    val duration: Double,
    val events: Events = Events(),
    val position: AdBreakPosition,
    val timeOffset: Double,
    val type: AdBreakType? = null
) {
    @Serializable
    enum class AdBreakType(val type: String) {
        @SerialName("linear")
        LINEAR("linear"),

        @SerialName("nonlinear")
        NON_LINEAR("nonlinear")
    }

    @Serializable
    enum class AdBreakPosition(val position: String) {
        @SerialName("preroll")
        PREROLL("preroll"),

        @SerialName("midroll")
        MIDROLL("midroll"),

        @SerialName("postroll")
        POSTROLL("postroll"),

        @SerialName("pause")
        PAUSE("pause"),

        @SerialName("overlay")
        OVERLAY("overlay")
    }

    /**
     * Each list stays null when its key is missing.
     */
    @Serializable
    data class Events(
        val impressions: List<String>? = null,
        val complete: List<String>? = null
    )
}
