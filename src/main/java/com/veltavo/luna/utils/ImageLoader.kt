/*
 * Sets an ImageView's scale type and then its image: a resource right away, plus a remote load
 * through loadImageUrl when a URL is given.
 */
package com.veltavo.luna.utils

import android.widget.ImageView
import com.veltavo.tve.ui.components.views.loadImageUrl

/** How an image sits in its view. */
class ImageConfig(val scaleType: ImageView.ScaleType) {
    companion object {
        /** The whole image, centred. */
        fun defaultConfig() = ImageConfig(ImageView.ScaleType.FIT_CENTER)
    }
}

/** Loads images into views: the placeholder shows until the image at [imageUrl] has loaded; without a URL, the fallback shows. */
object ImageLoader {
    fun load(imageView: ImageView, imageUrl: String? = null, placeholderResId: Int = 0, fallbackResId: Int = 0, config: ImageConfig) {
        // The scale type is set first, so the placeholder, the fallback and the loaded image all
        // use it.
        imageView.scaleType = config.scaleType
        // An empty URL counts as missing, the same as null.
        if (imageUrl.isNullOrEmpty()) {
            imageView.setImageResource(fallbackResId)
        } else {
            imageView.setImageResource(placeholderResId)
            imageView.loadImageUrl(imageUrl)
        }
    }
}
