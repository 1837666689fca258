package com.veltavo.tve.cast

import android.content.Context
import com.google.android.gms.cast.framework.CastContext

/** The Cast context, when this device can cast (Play services present and the options provider set up). */
class CastContextProvider(private val context: Context) {
    fun getCastContext(): CastContext? = runCatching { CastContext.getSharedInstance(context) }.getOrNull()
}
