/*
 * Supplies an EventTracker as a no-argument function, so it can serve as a lazy initializer. Each
 * invoke looks the tracker up in the Koin container reached from the given component, passing the
 * optional qualifier and parameters.
 */
package com.veltavo.tve.presentation.activities

import android.content.ComponentCallbacks

import com.veltavo.tve.eventtracker.EventTracker


import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class MyListEventTrackerResolver(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Function0<EventTracker> {
    override fun invoke(): EventTracker {
        return callbacks.getKoin()
            .get(EventTracker::class, qualifier, parameters)
    }
}
