/*
 * Holds consent category flags and two optional strings in one kotlinx-serializable value.
 */
package com.veltavo.adtech.core.modules.remotelogging.models

import kotlinx.serialization.Serializable

/**
 * Only consentToken and iabString may be null; every flag must be given.
 */
@Serializable
internal data class LoggableOneTrustMetadata(
    val advertising: Boolean,
    val consentToken: String?,
    val essential: Boolean,
    val measurePerformance: Boolean,
    val personalization: Boolean,
    val socialMedia: Boolean,
    val iabString: String?,
)
