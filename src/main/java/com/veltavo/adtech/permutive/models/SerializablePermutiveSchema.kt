/*
 * Holds the fields of one playback or ad event, such as break and ad positions, as a data class
 * that kotlinx.serialization can encode and decode.
 */
package com.veltavo.adtech.permutive.models

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so decoding accepts input without any of these keys, and building
 * one needs only the values an event has.
 */
@Serializable
@Keep
internal data class SerializablePermutiveSchema(
    val initiator: String? = null,
    val playbackId: String? = null,
    val videoId: String? = null,
    val streamType: String? = null,
    val playbackStartedBy: String? = null,
    val streamProviderSessionId: String? = null,
    val duration: Float? = null,
    val breakIndex: Int? = null,
    val adIndexInBreak: Int? = null,
    val breakId: String? = null,
    val type: String? = null
)
