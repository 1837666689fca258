package com.veltavo.tve.ui.components.views

import android.widget.ImageView

/** Binds images into views: a missing URL leaves the placeholder the layout shows. */
object ImageBindingUtils {
    fun loadImage(imageView: ImageView, url: String?) {
        if (!url.isNullOrEmpty()) imageView.loadImageUrl(url)
    }
}
