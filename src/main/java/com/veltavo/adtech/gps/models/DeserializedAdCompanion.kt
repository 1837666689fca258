/*
 * Holds a companion ad's fields as decoded by kotlinx.serialization. Every property is nullable
 * and defaults to null, so a key missing from the input leaves that property null instead of
 * failing decoding.
 */
package com.veltavo.adtech.gps.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName gives two properties serialized keys that differ from their Kotlin names:
 * iFrameResources and clickthrough.
 */
@Serializable
data class DeserializedAdCompanion(
    val assetWidth: Double? = null,
    val assetHeight: Double? = null,
    val altText: String? = null,
    val adSlotId: String? = null,
    val renderingMode: String? = null,
    val width: Double? = null,
    val height: Double? = null,
    val expandedWidth: Double? = null,
    val expandedHeight: Double? = null,
    val htmlResources: List<String>? = null,
    @SerialName("iFrameResources")
    val iframeResources: List<String>? = null,
    val staticResources: List<DeserializedStaticResource>? = null,
    val id: String? = null,
    val index: String? = null,
    val adParameters: String? = null,
    val apiFramework: String? = null,
    @SerialName("clickthrough")
    val clickThrough: String? = null,
    val events: Events? = null,
) {
    /**
     * Click tracking entries nest under events and are read from the key clicktrackings.
     */
    @Serializable
    data class Events(
        @SerialName("clicktrackings")
        val clickTrackings: List<String>? = null,
    )
}
