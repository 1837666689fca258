package com.veltavo.debugoverlay

import discovery.koin.core.parameter.ParametersDefinition
import discovery.koin.core.qualifier.Qualifier
import discovery.koin.core.scope.Scope
import kotlin.jvm.internal.Lambda

/**
 * Zero-argument function that resolves DebugSettings from the scope each time it is invoked.
 */
class SecondDependencyResolver(
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Lambda<Any>(0), Function0<Any> {
    override fun invoke(): Any {
        return scope.get(DebugSettings::class, qualifier, parameters)
    }
}
