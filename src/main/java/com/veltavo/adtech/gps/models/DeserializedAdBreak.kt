package com.veltavo.adtech.gps.models

import kotlinx.serialization.Serializable

/**
 * Serializable form of an ad break; only [duration] and [timeOffset] are required.
 */
@Serializable
data class DeserializedAdBreak(
    val id: String? = null,
    val breakId: String? = null,
    val duration: Double,
    val timeOffset: Double,
    val position: String = "",
    val events: Events = Events(),
    val ads: List<DeserializedLinearAd> = listOf(),
) {
    /**
     * Both lists default to null, so a break without tracking URLs still deserializes; null and
     * empty stay distinct.
     */
    @Serializable
    data class Events(
        val impressions: List<String>? = null,
        val complete: List<String>? = null,
    )
}
