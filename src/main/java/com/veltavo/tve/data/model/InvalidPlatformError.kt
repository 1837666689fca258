package com.veltavo.tve.data.model

import com.veltavo.luna.mappers.b

/**
 * Carries message and cause through to the base type b unchanged.
 */
data class InvalidPlatformError(
  override val message: String?,
  override val throwable: Throwable? = null
) : b(message, throwable)
