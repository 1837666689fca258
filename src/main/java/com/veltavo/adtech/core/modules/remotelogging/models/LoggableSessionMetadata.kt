/*
 * Bundles session details, including nested consent metadata, into one kotlinx-serializable value.
 */
package com.veltavo.adtech.core.modules.remotelogging.models

import kotlinx.serialization.Serializable

/**
 * Only sessionId is non-null; user and userOptOut default to null, so constructors and decoding
 * may omit them.
 */
@Serializable
internal data class LoggableSessionMetadata(
    val advertisingId: String?,
    val collectionId: String?,
    val isLoggedIn: Boolean?,
    val limitAdTracking: Boolean?,
    val oneTrustMetadata: LoggableOneTrustMetadata?,
    val sessionId: String,
    val user: LoggableUser? = null,
    val userOptOut: Boolean? = null,
)
