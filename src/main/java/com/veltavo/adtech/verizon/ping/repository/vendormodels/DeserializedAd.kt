/*
 * Describes one ad as decoded by kotlinx.serialization, with nested types for FreeWheel
 * parameters, per-event string lists and companion creatives. @SerialName maps wire keys such as
 * ad_id or clicktrackings onto camelCase properties.
 */
package com.veltavo.adtech.verizon.ping.repository.vendormodels

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only duration and mimeType have no default, so decoding fails when either key is absent. Every
 * other field falls back to null, and events falls back to an Events whose lists are all null, so
 * callers never need to null-check events itself.
 */
@Serializable
data class DeserializedAd(
    @SerialName("ad_id")
    val adId: String? = null,
    @SerialName("ad_unit")
    val adUnit: String? = null,
    val apiFramework: String? = null,
    val companions: List<AdCompanion>? = null,
    val creative: String? = null,
    @SerialName("creative_id")
    val creativeId: String? = null,
    val duration: Double,
    val events: Events = Events(),
    @SerialName("fw_parameters")
    val fwParameters: FreeWheelParameters? = null,
    val height: Double? = null,
    val mimeType: String,
    val width: Double? = null,
    val extensions: List<DeserializedAdExtension>? = null
) {
    /**
     * Every key is optional and defaults to null.
     */
    @Serializable
    data class FreeWheelParameters(
        @SerialName("campaignID")
        val campaignId: String? = null,
        val industry: String? = null,
        val customData: String? = null,
        val adId: String? = null,
        @SerialName("creativeApi_apiFramework")
        val creativeApiFramework: String? = null,
        val creativeId: String? = null,
        val moat: String? = null,
        @SerialName("moat_on_youtube")
        val moatOnYoutube: String? = null
    )

    /**
     * A missing key decodes to null, so an empty list appears only when the key is present with an
     * empty array.
     */
    @Serializable
    data class Events(
        @SerialName("clickthroughs")
        val clickThroughs: List<String>? = null,
        @SerialName("clicktrackings")
        val clickTrackings: List<String>? = null,
        val completes: List<String>? = null,
        @SerialName("firstquartiles")
        val firstQuartiles: List<String>? = null,
        val impressions: List<String>? = null,
        val midpoints: List<String>? = null,
        @SerialName("thirdquartiles")
        val thirdQuartiles: List<String>? = null
    )

    /**
     * All three fields may be absent.
     */
    @Serializable
    data class AdCompanion(
        val apiFramework: String? = null,
        val creative: String? = null,
        val mimeType: String? = null
    )
}
