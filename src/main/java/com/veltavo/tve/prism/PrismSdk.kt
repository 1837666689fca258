package com.veltavo.tve.prism

import android.app.Application

/** Prism's settings (the web analytics script of the player pages). */
class PrismConfig

/** Prism, started with the app: an analytics script, not rebuilt here. */
class PrismSdk {
    fun initialize(application: Application, config: PrismConfig) {}
}
