/*
 * Holds a decoded live ad response: its ad breaks and non-linear ads, each an empty list when the
 * field is absent.
 */
package com.veltavo.adtech.adsparx.models

import com.veltavo.adtech.gps.models.DeserializedAdBreak
import com.veltavo.adtech.gps.models.DeserializedNonLinearAd
import kotlinx.serialization.Serializable

@Serializable
data class DeserializedLiveResponse(
    val breaks: List<DeserializedAdBreak> = emptyList(),
    val nonLinearAds: List<DeserializedNonLinearAd> = emptyList(),
)
