/*
 * Supplies an AppUtils as a no-argument function for lazy use. Each invoke gets the Koin instance
 * from the component callbacks and forwards the class, qualifier and parameters through the
 * chained lookup.
 */
package com.veltavo.tve.presentation.activities

import android.content.ComponentCallbacks

import com.veltavo.tve.utils.AppUtils

import kotlin.jvm.functions.Function0

import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class LaunchUtilsResolver(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Function0<AppUtils> {
    override fun invoke(): AppUtils {
        return callbacks.getKoin().c()
            .e(AppUtils::class, qualifier, parameters)
    }
}
