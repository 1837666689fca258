// Stand-in for Prism, the analytics SDK started with the app (served by no registry): the members
// the app calls, doing nothing.
package com.veltavo.tve.prism

import android.app.Application

/** Prism's settings (the web analytics script of the player pages). */
class PrismConfig

/** Prism, started with the app: an analytics script, not rebuilt here. */
class PrismSdk {
    fun initialize(application: Application, config: PrismConfig) {}
}
