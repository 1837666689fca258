/*
 * Models a decoded ad forecast response; every property has a default, so kotlinx.serialization
 * can decode payloads that lack any key.
 */
package com.veltavo.adtech.gps.models

import kotlinx.serialization.Serializable

@Serializable
data class DeserializedGpsResponse(
    val adMetadataSchemaVersion: String? = null,
    val forecastTimeline: List<DeserializedTimelineEntry> = emptyList(),
    val vendorAttributes: VendorAttributes = VendorAttributes()
) {

    /**
     * When the vendorAttributes object is absent, it decodes with empty lists, an empty sessionId
     * and a null videoView.
     */
    @Serializable
    data class VendorAttributes(
        val breaks: List<DeserializedAdBreak> = emptyList(),
        val nonLinearAds: List<DeserializedNonLinearAd> = emptyList(),
        val sessionId: String = "",
        val videoView: List<String>? = null
    )
}
