/*
 * Defers a Koin view-model lookup until invoke() is called. Each call passes the stored qualifier
 * and parameters to getViewModel on lifecycleOwner for EUPortabilityViewModel.
 */
package com.veltavo.luna.presentation

import androidx.lifecycle.e1
import androidx.lifecycle.z
import com.veltavo.luna.presentation.viewmodel.EUPortabilityViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Resolves the [EUPortabilityViewModel] of the given lifecycle owner through Koin
 */
class EUPortabilityLauncherViewModelLazy(
    private val lifecycleOwner: z,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> e1 {

    /**
     * Nothing is cached here, so every call performs the lookup again, and the result is typed as
     * e1.
     */
    override fun invoke(): e1 =
        lifecycleOwner.getViewModel(EUPortabilityViewModel::class, qualifier, parameters)
}
