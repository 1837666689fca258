package com.veltavo.adtech.permutive.models

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * A serializable time schema whose fields are all optional, so that it can be
 * attached (by composition) to other data models.
 *
 */
@Serializable
@Keep
data class SerializableTimeSchema(
    val contentPosition: Float? = null,
    val streamPosition: Float? = null,
    val totalContentWatched: Float? = null,
    val totalStreamWatched: Float? = null
)
