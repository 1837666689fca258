/*
 * Keeps one lifecycle observer and the current lifecycle, and attaches the observer and both
 * managers to each new lifecycle owner. register may come before or after setLifecycleOwner, since
 * whichever runs second does the attaching. unregister detaches the observer and forgets it.
 */
package com.veltavo.utils.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.veltavo.exoplayer.SkipSectionManager
import com.veltavo.exoplayer.VideoAboutToEndManager

/** The lifecycle the player session follows: its view and managers observe the owner's lifecycle. */
class LifecycleProvider(
    private val skipSectionManager: SkipSectionManager,
    private val videoAboutToEndManager: VideoAboutToEndManager
) : LifecycleHelper {
    private var observer: LifecycleObserver? = null
    private var lifecycle: Lifecycle? = null

    fun register(observer: LifecycleObserver) {
        this.observer = observer
        lifecycle?.addObserver(observer)
    }

    fun setLifecycleOwner(owner: LifecycleOwner) {
        // Passing the same lifecycle again returns early, so nothing is attached twice.
        if (lifecycle === owner.lifecycle) return
        lifecycle = owner.lifecycle
        observer?.let(owner.lifecycle::addObserver)
        skipSectionManager.observeLifecycle(owner.lifecycle)
        videoAboutToEndManager.observeLifecycle(owner.lifecycle)
    }

    fun unregister() {
        observer?.let { lifecycle?.removeObserver(it) }
        observer = null
    }

    /**
     * Visible means STARTED or RESUMED; with no lifecycle set yet the answer is false.
     */
    override fun isVisible(): Boolean = lifecycle?.currentState?.isAtLeast(Lifecycle.State.STARTED) == true
}

/** Whether the player's screen is showing. */
interface LifecycleHelper {
    fun isVisible(): Boolean
}
