package com.veltavo.luna.utils

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import com.veltavo.luna.data.models.Video

/** Shows [text] as a toast for [length] (Toast.LENGTH_SHORT or Toast.LENGTH_LONG). */
fun showToast(context: android.content.Context, text: String, length: Int) {
    android.widget.Toast.makeText(context, text, length).show()
}

/** The first view of [type] in this view's tree (itself included), depth first. */
fun <T : View> View.findChildOfType(type: Class<T>): T? {
    if (type.isInstance(this)) return type.cast(this)
    if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).findChildOfType(type)?.let { return it }
    return null
}

/** Calls [onLayoutChanges] on each layout of this view until [canStopListening] or [lifecycle] ends. */
fun View.observeLayout(lifecycle: Lifecycle, onLayoutChanges: () -> Unit, canStopListening: () -> Boolean) {
    SafeOnGlobalLayoutListener(lifecycle, onLayoutChanges, canStopListening).attachToView(this)
}

/** A video's subtitle: season and episode, when it has them. */
fun formatSubtitle(video: Video): String = listOfNotNull(
    video.seasonNumber?.let { "S$it" },
    video.episodeNumber?.let { "E$it" }
).joinToString(" ")
