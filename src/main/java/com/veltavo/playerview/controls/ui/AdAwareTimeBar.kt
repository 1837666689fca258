/*
 * Wraps the player's DefaultTimeBar so that an offset reported by an optional AdTimeConverter is
 * taken off the displayed duration, and so that the media fast-forward and rewind keys scrub like
 * the D-pad arrows the base bar already handles. The scrub step is set once at construction from
 * the player settings and can later be changed through scrubStepDuration.
 */
package com.veltavo.playerview.controls.ui

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import com.veltavo.ads.ssai.AdTimeConverter
import com.veltavo.playerview.PlayerViewSettings
import com.google.android.exoplayer2.ui.DefaultTimeBar

class AdAwareTimeBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : DefaultTimeBar(context, attrs, defStyleAttr) {

    companion object

    private var timeConversion: AdTimeConverter? = null

    /**
     * The setter passes the value on to setKeyTimeIncrement, so each arrow or media key press
     * moves the bar by this many milliseconds.
     */
    var scrubStepDuration: Int = 1000
        set(value) {
            field = value
            setKeyTimeIncrement(value.toLong())
        }

    init {
        // Half of the configured skip increment, never below 1000 ms
        val keyTimeIncrement = maxOf(PlayerViewSettings.getInstance().getSkipIncrementMs() / 2, 1000)
        // For example, a 30000 ms skip gives a 15000 ms step, while a 1500 ms skip gives 750,
        // which is raised to 1000.
        setKeyTimeIncrement(keyTimeIncrement.toLong())
        scrubStepDuration = keyTimeIncrement
    }

    override fun setDuration(duration: Long) {
        // A missing converter counts as a zero offset, and the result is clamped so it never goes
        // negative: a 60000 ms duration with a 90000 ms offset shows 0. Only calls made after
        // setAdTimeConversionHandler are adjusted.
        super.setDuration(maxOf(0L, duration - (timeConversion?.getOffset() ?: 0L)))
    }

    fun setAdTimeConversionHandler(playerTimeConversionUtil: AdTimeConverter) {
        timeConversion = playerTimeConversionUtil
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Media keys are translated to the arrow codes, so they use the same key time increment.
        val keyCodeTranslated = when (keyCode) {
            KeyEvent.KEYCODE_MEDIA_FAST_FORWARD -> KeyEvent.KEYCODE_DPAD_RIGHT
            KeyEvent.KEYCODE_MEDIA_REWIND -> KeyEvent.KEYCODE_DPAD_LEFT
            else -> keyCode
        }
        return super.onKeyDown(keyCodeTranslated, event)
    }
}
