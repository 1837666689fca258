/*
 * Supplies an AuthViewModel as a no-argument function. Each invoke hands the stored owner, the
 * view-model class and the optional qualifier and parameters to b.b, and returns that call's
 * result.
 */
package com.veltavo.tve.presentation.activities

import androidx.lifecycle.z

import com.veltavo.tve.presentation.viewmodel.AuthViewModel

import kotlin.jvm.functions.Function0

import org.koin.androidx.viewmodel.ext.android.b
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class ViewModelResolver(
        private val owner: z,
        private val qualifier: Qualifier?,
        private val parameters: ParametersDefinition?
) : Function0<AuthViewModel> {
    override fun invoke(): AuthViewModel {
        return b.b(owner, AuthViewModel::class, qualifier, parameters)
    }
}
