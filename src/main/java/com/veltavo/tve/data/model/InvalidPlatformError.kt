package com.veltavo.tve.data.model

import com.veltavo.luna.mappers.LunaError

/**
 * Carries message and cause through to the base type LunaError unchanged.
 */
data class InvalidPlatformError(
  override val message: String?,
  override val throwable: Throwable? = null
) : LunaError(message, throwable)
