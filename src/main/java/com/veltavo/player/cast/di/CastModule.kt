package com.veltavo.player.cast.di

import android.content.Context
import com.google.android.gms.cast.framework.CastContext
import com.veltavo.player.cast.interactor.CastInteractor
import com.veltavo.player.cast.interactor.DefaultCastInteractor

/** Makes the cast module's objects. */
class CastInjector private constructor() {
    fun castInteractor(castContext: CastContext?): CastInteractor = DefaultCastInteractor(castContext)

    companion object {
        fun create(): CastInjector = CastInjector()
    }
}

/** The cast module, once installed (only where the device can cast). */
object CastModule {
    private var castInteractor: CastInteractor? = null

    fun install(context: Context, injector: CastInjector) {
        castInteractor = injector.castInteractor(CastContext.getSharedInstance(context.applicationContext))
    }

    fun isInstalled(): Boolean = castInteractor != null

    /** The installed module's interactor; without the module, one with no cast context, which never casts. */
    fun castInteractor(): CastInteractor = castInteractor ?: CastInjector.create().castInteractor(null)
}
