package com.veltavo.luna.mappers

/** Base of the errors that Luna maps for display; the cause is kept as [throwable]. */
open class LunaError(override val message: String?, open val throwable: Throwable?) : Exception(message, throwable)
