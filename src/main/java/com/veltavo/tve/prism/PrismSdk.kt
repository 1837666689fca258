package com.veltavo.tve.prism

import android.app.Application
import com.veltavo.tve.domain.usecases.GetConfigUseCase

/** Prism (the web analytics script of the player pages): enabled by the remote config. */
class PrismConfig(private val getConfigUseCase: GetConfigUseCase) {
    val enabled: Boolean
        get() = getConfigUseCase.getFeaturesConfig()?.prismJS?.enabled == true
}

class PrismSdk {
    var config: PrismConfig? = null
        private set

    fun initialize(application: Application, config: PrismConfig) {
        this.config = config
    }

    val isEnabled: Boolean
        get() = config?.enabled == true
}
