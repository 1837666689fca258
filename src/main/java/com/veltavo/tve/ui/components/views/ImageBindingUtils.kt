/*
 * Thin wrappers over ImageView.loadImage for binding code.
 */
package com.veltavo.tve.ui.components.views

import android.widget.ImageView

/** Binds images into views: a missing URL leaves the placeholder the layout shows. */
object ImageBindingUtils {
    fun loadImage(imageView: ImageView, url: String?, onLoaded: (() -> Unit)? = null) {
        // A null or empty url loads nothing, and onLoaded is not called.
        imageView.loadImage(url, onLoaded)
    }

    /** Loads [imageSourceUrl], then calls [getData]. */
    @JvmName("loadImageThen")
    fun loadImage(imageView: ImageView, imageSourceUrl: String?, getData: () -> Unit) {
        // Same as the first overload; the JvmName keeps them apart because their JVM signatures
        // match.
        imageView.loadImage(imageSourceUrl, getData)
    }
}
