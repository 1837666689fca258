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
