/*
 * Supplies SplashScreenSharedPreferences as a no-argument function, usable as a lazy initializer.
 * Each invoke gets the Koin instance from the component callbacks and forwards the class, the
 * optional qualifier and the optional parameters through the chained lookup.
 */
package com.veltavo.tve.presentation.activities

import android.content.ComponentCallbacks

import com.veltavo.tve.data.repositories.SplashScreenSharedPreferences

import kotlin.jvm.functions.Function0

import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class LaunchRepositoryResolver(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Function0<SplashScreenSharedPreferences> {
    override fun invoke(): SplashScreenSharedPreferences {
        return callbacks.getKoin().c()
            .e(SplashScreenSharedPreferences::class, qualifier, parameters)
    }
}
