package com.veltavo.tve.ui.components.views

import android.widget.ImageView

/** Shows the image at [url] (the partner logo over the player). */
fun ImageView.bindImageUrl(url: String?) = loadImage(url)
