/*
 * Defers an action until the image view has had a layout pass.
 */
package com.veltavo.luna.utils

import android.widget.ImageView

/** Runs an image load once the [imageView] is attached and laid out. */
class ImageViewLoader(private val imageView: ImageView) {
    fun runWhenReady(action: () -> Unit) {
        // If the view is not laid out yet, the action is posted to the view and runs once, later;
        // it does not check layout again.
        if (imageView.isLaidOut) action() else imageView.post { action() }
    }
}
