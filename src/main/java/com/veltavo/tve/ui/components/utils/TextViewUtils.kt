/*
 * Fills the text line under a video title from its VideoModel and hides it when empty.
 */
package com.veltavo.tve.ui.components.utils

import android.view.View
import android.widget.TextView
import com.veltavo.tve.ui.components.models.VideoModel
import java.text.DateFormat

/** The lines of text under a video's title. */
object TextViewUtils {
    /**
     * The line under a video: a live video's airing ("8:00 PM – 9:00 PM"), else its air date;
     * hidden when there is none.
     */
    fun setUnderline(textView: TextView, model: VideoModel?) {
        // Short time style in the device locale, made anew on each call.
        val time = DateFormat.getTimeInstance(DateFormat.SHORT)
        val start = model?.liveStartTime()
        val end = model?.liveEndTime()
        textView.text = when {
            model == null -> ""
            // A live video needs both times; missing either falls back to the air date.
            model.isLive && start != null && end != null -> "${time.format(start)} – ${time.format(end)}"
            else -> model.airDate?.let { DateFormatUtils.formatter.format(it) }.orEmpty()
        }
        // Empty text, from a null model or no date, hides the view with GONE.
        textView.visibility = if (textView.text.isEmpty()) View.GONE else View.VISIBLE
    }

    fun bindUnderline(textView: TextView, model: VideoModel) = setUnderline(textView, model)
}
