package com.veltavo.tve.cast

import android.content.Context
import com.google.android.gms.cast.framework.CastContext

/** The Cast framework's shared context, when this device can cast (Play services present and the options provider set up). */
class CastContextWrapper(private val context: Context) {
    fun getSharedInstance(): CastContext? = runCatching { CastContext.getSharedInstance(context) }.getOrNull()
}

/** The Cast context, when this device can cast. */
class CastContextProvider(private val castContextWrapper: CastContextWrapper, context: Context) {
    constructor(context: Context) : this(CastContextWrapper(context), context)

    fun getCastContext(): CastContext? = castContextWrapper.getSharedInstance()
}
