/*
 * Fetches an image from a URL on the IO scheduler, decodes it to a bitmap, and sets it as a menu
 * item's icon back on the main thread. Any failure is only logged, and the item keeps the icon it
 * had.
 */
package com.veltavo.luna

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.view.MenuItem
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.net.URL

/** Loads the image at [url] off the main thread and sets it as [menuItem]'s icon. */
fun loadMenuItemIcon(context: Context, menuItem: MenuItem, url: String) {
    // The stream is closed by use once it is decoded. If decodeStream returns null for data it
    // cannot read, fromCallable signals an error, so the failure reaches the log instead of the
    // icon.
    Single.fromCallable { URL(url).openStream().use { BitmapFactory.decodeStream(it) } }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ menuItem.icon = BitmapDrawable(context.resources, it) }, { Timber.w(it, "menu icon $url") })
}
