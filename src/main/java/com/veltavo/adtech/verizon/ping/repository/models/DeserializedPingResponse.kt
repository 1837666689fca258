package com.veltavo.adtech.verizon.ping.repository.models

import com.veltavo.adtech.verizon.ping.repository.vendormodels.DeserializedAdBreak
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only nextTime, read from the next_time key, is required when decoding; missing ads,
 * currentBreakEnd or error keys default to null.
 */
@Serializable
data class DeserializedPingResponse(@SerialName("next_time") val nextTime: Double,
                                    val ads: Ads? = null,
                                    val currentBreakEnd: Double? = null,
                                    val error: String? = null) {
    /**
     * An ads object with no breaks key decodes to an empty list instead of failing.
     */
    @Serializable
    data class Ads(val breaks: List<DeserializedAdBreak> = emptyList())

}
