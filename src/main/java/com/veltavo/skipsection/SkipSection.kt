/*
 * Shows a skip button while an intro or recap is active, and seeks past the section on a press.
 * The manager's two streams record the active range of each kind and show the matching state. Each
 * showing restarts a time-out that hides the button, and it stays hidden until the next active
 * value. attachPlayer supplies the controls that seeks go to, and release drops them.
 */
package com.veltavo.skipsection

import com.veltavo.ads.ssai.AdTimeConverter
import com.veltavo.exoplayer.SkipSectionManager
import com.veltavo.videoplayer.common.contentmodel.SectionRange
import com.veltavo.videoplayer.common.core.PlayerCallback
import com.veltavo.videoplayer.common.core.PlayerControls
import com.veltavo.videoplayer.common.core.PlayerSource
import com.veltavo.videoplayer.common.overlay.PlayerOverlay
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/** A skippable section becoming active (with its range) or inactive. */
sealed class Section {
    data class Intro(val isActive: Boolean, val section: SectionRange? = null) : Section()
    data class Recap(val isActive: Boolean, val section: SectionRange? = null) : Section()
}

/**
 * Shows the skip button while the intro or recap plays (for the listener's time-out at most) and
 * skips to the section's end when it is pressed.
 */
class PlayNextPresenter(
    private val listener: Listener,
    private val skipSectionManager: SkipSectionManager,
    private val adTimeConverter: AdTimeConverter
) {
    interface Listener : PlayerOverlay {
        fun getSkipIntroRecapTimeOutInSeconds(): Int
        fun requestButtonFocus()
        fun showSkipIntroState()
        fun showSkipRecapState()
    }

    enum class PlayNextView { SKIP_INTRO, SKIP_RECAP }

    private val disposables = CompositeDisposable()
    private var timeout: Disposable? = null
    private var controls: PlayerControls? = null
    private var intro: SectionRange? = null
    private var recap: SectionRange? = null

    fun start() = listener.setVisibility(false)

    fun <V> attachPlayer(player: V) where V : PlayerSource, V : PlayerControls, V : PlayerCallback {
        disposables.clear()
        controls = player
        // An inactive value clears that kind's range, so update can tell whether the other section
        // is still active.
        disposables.addAll(
            skipSectionManager.skipIntroStream.subscribe { intro = it.section.takeIf { _ -> it.isActive }; update(it.isActive, listener::showSkipIntroState) },
            skipSectionManager.skipRecapStream.subscribe { recap = it.section.takeIf { _ -> it.isActive }; update(it.isActive, listener::showSkipRecapState) }
        )
    }

    fun onSkipClicked(type: PlayNextView) {
        val section = if (type == PlayNextView.SKIP_RECAP) recap else intro
        // The converter's ad time is added, the inverse of getCurrentPositionMs: an intro ending
        // at 90 000 ms with 30 000 ms of ads seeks to 120 000. With no active range nothing is
        // sought, but the button still hides.
        section?.let { controls?.seekTo(it.endMs + adTimeConverter.getAdTimeMs()) }
        hide()
    }

    fun release() {
        disposables.clear()
        timeout?.dispose()
        controls = null
    }

    private fun update(active: Boolean, showState: () -> Unit) {
        if (active) {
            listener.setVisibility(true)
            showState()
            // Only one time-out runs at a time; each new active value restarts the full count.
            timeout?.dispose()
            timeout = Observable.timer(listener.getSkipIntroRecapTimeOutInSeconds().toLong(), TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe { listener.setVisibility(false) }
        } else if (intro == null && recap == null) {
            hide()
        }
    }

    private fun hide() {
        timeout?.dispose()
        listener.setVisibility(false)
    }
}
