/*
 * Both classes give access to the cast context that CastSenderHelper holds. The provider delegates
 * to the wrapper, and the wrapper reads the helper's property on each call, so the result is null
 * whenever the helper holds none.
 */
package com.veltavo.tve.cast

import android.content.Context
import com.google.android.gms.cast.framework.CastContext
import com.veltavo.player.cast.utils.CastSenderHelper

/** The Cast framework's shared context, when this device can cast: the one the app's Cast sender set up at start. */
class CastContextWrapper(context: Context) {
    fun getSharedInstance(): CastContext? = CastSenderHelper.castContext
}

/** The Cast context, when this device can cast. */
class CastContextProvider(private val castContextWrapper: CastContextWrapper, context: Context) {
    constructor(context: Context) : this(CastContextWrapper(context), context)

    fun getCastContext(): CastContext? = castContextWrapper.getSharedInstance()
}
