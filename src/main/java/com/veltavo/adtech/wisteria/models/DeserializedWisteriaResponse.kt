/*
 * Holds a decoded response made of a forecast timeline plus vendor attributes; because every
 * property has a default, kotlinx.serialization treats each as optional and fills in the default
 * when the key is absent.
 */
package com.veltavo.adtech.wisteria.models

import com.veltavo.adtech.gps.models.DeserializedTimelineEntry
import com.veltavo.adtech.verizon.ping.repository.vendormodels.DeserializedAd
import com.veltavo.adtech.verizon.ping.repository.vendormodels.DeserializedAdBreak
import kotlinx.serialization.Serializable

@Serializable
internal class DeserializedWisteriaResponse(
    val forecastTimeline: List<DeserializedTimelineEntry> = listOf(),
    val vendorAttributes: VendorAttributes = VendorAttributes()
) {
    /**
     * The URL fields and videoView default to null, while breaks and nonLinearAds default to empty
     * lists.
     */
    @Serializable
    data class VendorAttributes(
        val sessionId: String = "",
        val interstitialURL: String? = null,
        val videoView: List<String>? = null,
        val pingUrl: String? = null,
        val breaks: List<DeserializedAdBreak> = emptyList(),
        val nonLinearAds: List<DeserializedAd> = emptyList()
    )
}
