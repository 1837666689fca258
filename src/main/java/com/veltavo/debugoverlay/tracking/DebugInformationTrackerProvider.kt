/*
 * Ties three trackers to an Android lifecycle: once attachLifecycle registers the observer, each
 * ON_START starts every tracker, each ON_STOP releases them, and ON_DESTROY unregisters and drops
 * the lifecycle reference.
 */
package com.veltavo.debugoverlay.tracking

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class DebugInformationTrackerProvider(
        segmentInformationTracker: SegmentInformationTracker,
        errorInformationTracker: ErrorInformationTracker,
        tracksInformationTracker: TracksInformationTracker
) : LifecycleObserver {
    private val trackers = listOf(segmentInformationTracker, errorInformationTracker, tracksInformationTracker)

    private var lifecycle: Lifecycle? = null

    /**
     * Nothing is tracked until this registers the observer.
     */
    fun attachLifecycle(lifecycle: Lifecycle) {
        this.lifecycle = lifecycle
        lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        lifecycle?.removeObserver(this)
        lifecycle = null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        trackers.forEach { it.startTracking() }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        // Released trackers stay in the list, so a later ON_START restarts the same instances.
        trackers.forEach { it.release() }
    }
}
