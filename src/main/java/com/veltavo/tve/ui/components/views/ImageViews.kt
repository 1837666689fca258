package com.veltavo.tve.ui.components.views

import android.graphics.BitmapFactory
import android.widget.ImageView
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.net.URL

/** Loads the image at [url] off the main thread and shows it; failures leave the view as it is. */
fun ImageView.loadImageUrl(url: String) {
    Single.fromCallable { URL(url).openStream().use { BitmapFactory.decodeStream(it) } }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ setImageBitmap(it) }, { Timber.w(it, "image $url") })
}

/** Loads the image at [url] when there is one; without, the view keeps its placeholder. */
fun ImageView.loadImage(url: String?) {
    if (!url.isNullOrEmpty()) loadImageUrl(url)
}

/** The on-air network's logo. */
fun ImageView.loadLiveOnAirLogo(url: String) = loadImage(url)

/** Loads a title's artwork (a logo in place of its name). */
fun loadTitleImage(image: ImageView, url: String) = image.loadImage(url)
