/*
 * Supplies a ComponentEventManager as a no-argument function, usable as a lazy initializer. Each
 * invoke repeats the lookup: it takes the Koin instance from the component callbacks and forwards
 * the manager class, qualifier and parameters through the chained calls.
 */
package com.veltavo.tve.presentation.activities

import android.content.ComponentCallbacks

import com.veltavo.tve.eventmanager.componenteventtriggers.ComponentEventManager

import kotlin.jvm.functions.Function0

import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class DeepLinkTriggerResolver(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Function0<ComponentEventManager> {
    override fun invoke(): ComponentEventManager {
        return callbacks.getKoin().c()
            .e(ComponentEventManager::class, qualifier, parameters)
    }
}
