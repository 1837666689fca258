/*
 * Serializable static-resource data whose url and creative type both default to null.
 */
package com.veltavo.adtech.gps.models

import kotlinx.serialization.Serializable

@Serializable
data class DeserializedStaticResource(
    val url: String? = null,
    val creativeType: String? = null
)
