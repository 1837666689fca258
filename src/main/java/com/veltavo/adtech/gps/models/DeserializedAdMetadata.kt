/*
 * Holds ad identification metadata as a serializable data class whose fields are all optional
 * strings.
 */
package com.veltavo.adtech.gps.models

import kotlinx.serialization.Serializable

/**
 * Because every field defaults to null, decoding still succeeds when the input leaves out any of
 * these keys.
 */
@Serializable
data class DeserializedAdMetadata(
    val adId: String? = null,
    val campaignId: String? = null,
    val copyCode: String? = null,
    val creativeId: String? = null,
    val creativeName: String? = null,
    val placementId: String? = null,
    val advertiserId: String? = null,
    val siteId: String? = null,
    val lineItemId: String? = null,
    val adSystem: String? = null,
    val adSource: String? = null
)
