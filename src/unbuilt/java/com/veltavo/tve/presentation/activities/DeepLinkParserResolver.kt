/*
 * Supplies a DeepLinkParser as a no-argument function. Each invoke gets the Koin instance from the
 * component callbacks and forwards the parser class, the optional qualifier and the optional
 * parameters through the chained lookup.
 */
package com.veltavo.tve.presentation.activities

import android.content.ComponentCallbacks

import com.veltavo.tve.deeplink.DeepLinkParser

import kotlin.jvm.functions.Function0

import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class DeepLinkParserResolver(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Function0<DeepLinkParser> {
    override fun invoke(): DeepLinkParser {
        return callbacks.getKoin().c()
            .e(DeepLinkParser::class, qualifier, parameters)
    }
}
