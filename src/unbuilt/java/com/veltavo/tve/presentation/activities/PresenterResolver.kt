/*
 * Supplies an AuthSessionHandler from a Koin Scope held directly, not from a component's
 * container. Each invoke forwards the class, the optional qualifier and the optional parameters to
 * that scope.
 */
package com.veltavo.tve.presentation.activities

import com.veltavo.tve.presentation.AuthSessionHandler

import kotlin.jvm.functions.Function0

import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class PresenterResolver(
        private val scope: Scope,
        private val qualifier: Qualifier?,
        private val parameters: ParametersDefinition?
) : Function0<AuthSessionHandler> {
    override fun invoke(): AuthSessionHandler {
        return scope.e(AuthSessionHandler::class, qualifier, parameters)
    }
}
