// Stand-in for ExoPlayer 2's UI views (no registry serves ExoPlayer; the engine is not rebuilt): the
// player view with its subtitle view, and the time bar. They draw no video.
package com.google.android.exoplayer2.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

open class PlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /** Where the player shows captions. */
    val subtitleView: TextView? = TextView(context).also { addView(it) }
}

/** A scrubbing bar, told its duration and how far a key press moves it. */
open class DefaultTimeBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**
     * Ignores the duration; ExoPlayer's DefaultTimeBar keeps it to draw the bar and step
     * scrubbing.
     */
    open fun setDuration(duration: Long) {}

    fun setKeyTimeIncrement(time: Long) {}
}
