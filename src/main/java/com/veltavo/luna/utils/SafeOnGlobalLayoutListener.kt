package com.veltavo.luna.utils

import android.view.View
import android.view.ViewTreeObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

internal class SafeOnGlobalLayoutListener(
    viewLifecycle: Lifecycle,
    // Called on every layout change. Do the work to compute necessary values here.
    private var onLayoutChanges: () -> Unit,
    // This should return whether or not the global layout is in a state to stop listening
    private var canStopListening: () -> Boolean
) : ViewTreeObserver.OnGlobalLayoutListener, LifecycleObserver {
    private var attachedView: View? = null

    init {
        // Registers this observer with the view lifecycle
        viewLifecycle.addObserver(this)
    }

    /**
     * The view lifecycle's OnDestroy event callback.
     * Use it to detach any resources or cleanup the [onLayoutChanges] delegate.
     *
     * The OnGlobalLayoutListener is safely detached in this callback.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onDestroy() {
        // Ends listening when the view lifecycle is destroyed, even if canStopListening never
        // returned true.
        detach()
    }

    /**
     * Safely attaches to a target view to start listening
     *
     * @param view the view whose layout changes are observed
     */
    fun attachToView(view: View) {
        // Only the last attached view is remembered. Attaching to a second view leaves the first
        // one's listener in place after detach.
        attachedView = view

        view.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    /**
     * Safely detaches the layout change listener and resets the callbacks.
     */
    fun detach() {
        // Calling this again is harmless. A null view skips the removal.
        attachedView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
        attachedView = null

        // The no-op callbacks mean a layout pass already in flight does nothing after detach, and
        // the original lambdas are released.
        onLayoutChanges = {}
        canStopListening = { true }
    }

    override fun onGlobalLayout() {
        onLayoutChanges()
        // Checked after every layout change, so onLayoutChanges runs at least once before the
        // listener can detach itself.
        if (canStopListening()) {
            detach()
        }
    }
}
