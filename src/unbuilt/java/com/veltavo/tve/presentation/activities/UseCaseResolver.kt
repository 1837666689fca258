/*
 * Supplies an AuthUseCase as a no-argument function. Each invoke forwards the class, the optional
 * qualifier and the optional parameters to the held Koin Scope.
 */
package com.veltavo.tve.presentation.activities

import com.veltavo.tve.domain.usecases.AuthUseCase

import kotlin.jvm.functions.Function0

import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class UseCaseResolver(
        private val scope: Scope,
        private val qualifier: Qualifier?,
        private val parameters: ParametersDefinition?
) : Function0<AuthUseCase> {
    override fun invoke(): AuthUseCase {
        return scope.e(AuthUseCase::class, qualifier, parameters)
    }
}
