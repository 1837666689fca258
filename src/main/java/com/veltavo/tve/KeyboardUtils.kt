/*
 * Detects the soft keyboard from layout passes. register adds a global-layout listener that
 * compares the window's visible frame with the root view's height and reports only changes of
 * state. unregister removes that same listener.
 */
package com.veltavo.tve

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/** Told when the soft keyboard opens or closes over a screen. */
interface KeyboardListener {
    fun onKeyboardStateChanged(isOpen: Boolean)
}

object KeyboardUtils {
    /** The keyboard counts as open while it covers more than this part of the screen. */
    private const val KEYBOARD_SHARE = 0.15

    /**
     * Watches [rootView]'s visible frame: [listener] hears each change of the keyboard's state.
     * The returned listener is what [unregister] takes.
     */
    fun register(rootView: View, listener: KeyboardListener): ViewTreeObserver.OnGlobalLayoutListener {
        // Starts as unknown, so the first layout pass always reports a state, open or closed.
        var open: Boolean? = null
        val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            val frame = Rect().also { rootView.getWindowVisibleDisplayFrame(it) }
            val screenHeight = rootView.rootView.height
            // Example: a root 2000 px tall with the frame bottom at 1200 px leaves 800 px covered,
            // which is more than 300, so the keyboard counts as open. A height of 0 means the view
            // is not laid out yet, and that counts as closed.
            val isOpen = screenHeight > 0 && screenHeight - frame.bottom > screenHeight * KEYBOARD_SHARE
            if (isOpen != open) {
                open = isOpen
                listener.onKeyboardStateChanged(isOpen)
            }
        }
        rootView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        return layoutListener
    }

    fun unregister(rootView: View?, listener: ViewTreeObserver.OnGlobalLayoutListener?) {
        if (rootView != null && listener != null) rootView.viewTreeObserver.removeOnGlobalLayoutListener(listener)
    }
}
