/*
 * EventTracker calls trackEvent on each added plugin, and its calls always pass false for
 * immediately.
 */
package com.veltavo.tve.eventtracker.plugin

import com.veltavo.android.events.payloads.interfaces.IDiscoveryPayload

/** A destination of the app's events (the Discovery events SDK is one). */
interface EventTrackerPlugin {
    fun trackEvent(payload: IDiscoveryPayload, immediately: Boolean)

    fun setCollectionId(collectionId: String?)
}
