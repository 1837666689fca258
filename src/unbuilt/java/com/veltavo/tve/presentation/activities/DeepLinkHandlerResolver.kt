/*
 * Supplies a DeepLinkRouter as a no-argument function. Each invoke takes the Koin instance reached
 * from the component callbacks and passes the router class, qualifier and parameters along the
 * chained calls.
 */
package com.veltavo.tve.presentation.activities

import android.content.ComponentCallbacks

import com.veltavo.tve.deeplink.DeepLinkRouter

import kotlin.jvm.functions.Function0

import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class DeepLinkHandlerResolver(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Function0<DeepLinkRouter> {
    override fun invoke(): DeepLinkRouter {
        return callbacks.getKoin().c()
            .e(DeepLinkRouter::class, qualifier, parameters)
    }
}
