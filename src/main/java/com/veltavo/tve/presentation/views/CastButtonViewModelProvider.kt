/*
 * Supplies a CastButtonViewModel on demand: because it is a zero-argument function it can be
 * passed to lazy, and each call resolves the model through Koin from the activity's view-model
 * store.
 */
package com.veltavo.tve.presentation.views

import android.app.Activity
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import com.veltavo.tve.presentation.viewmodel.CastButtonViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class CastButtonViewModelProvider(
    private val activity: Activity,
    private val qualifier: Qualifier? = null,
    private val parameters: ParametersDefinition? = null
) : Function0<CastButtonViewModel> {

    /**
     * The `as` cast throws ClassCastException when the activity is not a ViewModelStoreOwner.
     */
    override fun invoke(): CastButtonViewModel =
        (activity as ViewModelStoreOwner).getViewModel(qualifier, null, CastButtonViewModel::class, parameters)
}
