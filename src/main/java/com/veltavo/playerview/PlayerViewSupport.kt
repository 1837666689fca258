/*
 * Reads the player view's layout attributes, keeps one shared settings instance, and rewrites the
 * parent's measure specs into the ones the view measures with. The first getInstance builds the
 * settings, which last until release; the next call then builds new ones, and both calls are
 * synchronized on the companion. The parent layout's recreate hook does nothing unless a subclass
 * overrides it.
 */
package com.veltavo.playerview

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/** The player view's attributes as its layout gives them. */
data class ResolvedAttributes(val keepContentOnPlayerReset: Boolean = false)

/** The player views' settings, read once from their attributes. */
class PlayerViewSettings private constructor() {
    fun getSkipIncrementMs(): Int = SKIP_INCREMENT_MS

    companion object {
        private const val SKIP_INCREMENT_MS = 10_000
        private var instance: PlayerViewSettings? = null

        /**
         * Read with a null namespace; a null attrs or a missing attribute gives false.
         */
        fun getAttributes(context: Context, attrs: AttributeSet?): ResolvedAttributes =
            ResolvedAttributes(attrs?.getAttributeBooleanValue(null, "keepContentOnPlayerReset", false) ?: false)

        @Synchronized
        fun getInstance(): PlayerViewSettings = instance ?: PlayerViewSettings().also { instance = it }

        @Synchronized
        fun release() {
            instance = null
        }
    }
}

/**
 * Keeps a player view at the video's 16:9 in portrait, unless its parent fixes both sides; in
 * landscape (full screen) a parent that does not fix the height, such as a page's list or the
 * player's own frame, gets the screen's height.
 */
class MeasureHelper(private val view: View) {
    /**
     * width() and height() return the same packed measure specs as the spec accessors, not pixel
     * sizes.
     */
    class MeasureSpecs(private val width: Int, private val height: Int) {
        fun widthMeasureSpec() = width
        fun heightMeasureSpec() = height
        fun width() = width
        fun height() = height
    }

    fun resolveMeasureSpecs(widthMeasureSpec: Int, heightMeasureSpec: Int): MeasureSpecs {
        val portrait = view.resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE
        // In landscape, a height that is not already exact becomes exactly the display's height in
        // pixels, and the width spec is kept.
        if (!portrait && View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.EXACTLY) {
            val height = view.resources.displayMetrics.heightPixels
            return MeasureSpecs(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        }
        // An exact height in either orientation passes through unchanged, as does an unspecified
        // width, which gives no size to scale from.
        if (!portrait || View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.EXACTLY ||
            View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.UNSPECIFIED
        ) {
            return MeasureSpecs(widthMeasureSpec, heightMeasureSpec)
        }
        // Otherwise the height is fixed at 9/16 of the width by integer division: 1080 px wide
        // gives 1080*9/16 = 607 px.
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        return MeasureSpecs(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(width * 9 / 16, View.MeasureSpec.EXACTLY))
    }

    fun measure(widthMeasureSpec: Int, heightMeasureSpec: Int) = resolveMeasureSpecs(widthMeasureSpec, heightMeasureSpec)
}

/** The layout that holds the player view: told when the player's controls are made anew. */
open class PlayerParentLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    open fun onControlsRecreated() {}
}
