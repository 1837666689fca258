package com.veltavo.tve.presentation.views

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import com.veltavo.tve.presentation.viewmodel.CastButtonViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Supplies the CastButtonViewModel through Koin, scoped to the given activity as lifecycle owner.
 * Used as the initializer of a lazy delegate, so it runs at most once per button.
 */
internal class CastButtonViewModelProvider(
    private val activity: Activity,
    private val qualifier: Qualifier? = null,
    private val parameters: ParametersDefinition? = null
) : Function0<CastButtonViewModel> {

    override fun invoke(): CastButtonViewModel =
        org.koin.androidx.viewmodel.b.c(
            org.koin.core.context.a.a().d(),
            org.koin.androidx.viewmodel.a(
                CastButtonViewModel::class,
                activity as LifecycleOwner,
                qualifier,
                null,
                parameters
            )
        )
}
