/*
 * Loads remote images into ImageViews: the URL is fetched and decoded on the io scheduler and
 * shown on the main thread, and the other helpers forward to loadImage.
 */
package com.veltavo.tve.ui.components.views

import android.graphics.BitmapFactory
import android.widget.ImageView
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.net.URL

/**
 * Loads the image at [url] off the main thread and shows it, then calls [onLoaded]; failures leave
 * the view as it is.
 */
fun ImageView.loadImageUrl(url: String, onLoaded: (() -> Unit)? = null) {
    // use closes the stream even when decoding fails; a null bitmap makes fromCallable signal an
    // error, which is only logged.
    Single.fromCallable { URL(url).openStream().use { BitmapFactory.decodeStream(it) } }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({
            setImageBitmap(it)
            onLoaded?.invoke()
        }, { Timber.w(it, "image $url") })
}

/** Loads the image at [url] when there is one; without, the view keeps its placeholder. */
fun ImageView.loadImage(url: String?, onLoaded: (() -> Unit)? = null) {
    // With no url, onLoaded is never called.
    if (!url.isNullOrEmpty()) loadImageUrl(url, onLoaded)
}

/** The on-air network's logo. */
fun ImageView.loadLiveOnAirLogo(url: String) = loadImage(url)

/** Loads a title's artwork (a logo in place of its name). */
fun loadTitleImage(image: ImageView, url: String) = image.loadImage(url)
