/*
 * A zero-argument function that, on every call, fetches DebugSettings from the given Koin scope
 * using the stored qualifier and parameters.
 */
package com.veltavo.debugoverlay

import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class SecondDependencyResolver(
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Function0<Any> {
    override fun invoke(): Any {
        return scope.get(DebugSettings::class, qualifier, parameters)
    }
}
