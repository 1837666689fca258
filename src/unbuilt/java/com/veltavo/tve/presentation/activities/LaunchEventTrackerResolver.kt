/*
 * Supplies an EventTracker as a no-argument function for lazy use. Each invoke repeats the lookup
 * through the Koin instance reached from the component callbacks, forwarding the tracker class,
 * optional qualifier and optional parameters.
 */
package com.veltavo.tve.presentation.activities

import android.content.ComponentCallbacks

import com.veltavo.tve.eventtracker.EventTracker

import kotlin.jvm.functions.Function0

import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class LaunchEventTrackerResolver(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Function0<EventTracker> {
    override fun invoke(): EventTracker {
        return callbacks.getKoin().c()
            .e(EventTracker::class, qualifier, parameters)
    }
}
