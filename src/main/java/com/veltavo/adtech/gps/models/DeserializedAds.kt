package com.veltavo.adtech.gps.models

import kotlinx.serialization.Serializable

/** A linear ad of a break, as the playback service describes it. */
@Serializable
data class DeserializedLinearAd(
    val id: String? = null,
    val duration: Double = 0.0,
    val adMetadata: DeserializedAdMetadata? = null,
    val companionAds: List<DeserializedAdCompanion> = emptyList(),
    val adVerifications: List<DeserializedAdVerification> = emptyList()
)

/** An ad shown over the content (an overlay or pause ad). */
@Serializable
data class DeserializedNonLinearAd(
    val id: String? = null,
    val duration: Double = 0.0,
    val staticResources: List<DeserializedStaticResource> = emptyList()
)
