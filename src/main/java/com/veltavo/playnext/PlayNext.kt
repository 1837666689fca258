/*
 * Drives the play-next overlay from the about-to-end stream: true fills and shows it and starts
 * its countdown, false hides it. Countdown end and a tap on the next item hide it and then call
 * the player, while the close button only hides it. Each showing and hiding is broadcast on the
 * player's play-next events, and isShown makes each showing end in one Hidden or Dismissed.
 * Nothing shows until attachPlayer; onDetached drops the subscription and the player.
 */
package com.veltavo.playnext

import android.animation.ObjectAnimator
import android.view.View
import com.veltavo.exoplayer.VideoAboutToEndManager
import com.veltavo.videoplayer.DiscoveryPlayer
import com.veltavo.videoplayer.common.core.PlayerCallback
import com.veltavo.videoplayer.common.core.PlayerControls
import com.veltavo.videoplayer.common.core.PlayerSource
import io.reactivex.disposables.CompositeDisposable

/** What the play-next overlay is doing. */
sealed class PlayNextEvent {
    /**
     * Shown is grouped under Visible. Hidden follows countdown end, a tap or a false stream value;
     * Dismissed follows the close button.
     */
    sealed class Visible : PlayNextEvent()
    object Shown : Visible()
    object Hidden : PlayNextEvent()
    object Dismissed : PlayNextEvent()
}

class ObjectAnimatorFactory {
    fun ofInt(target: Any, propertyName: String, vararg values: Int): ObjectAnimator =
        ObjectAnimator.ofInt(target, propertyName, *values)
}

/**
 * Offers the next item when the video is about to end: its title, subtitle and image with a
 * countdown, at whose end the video is over and the player goes on to it; a tap is told to the
 * player as the up-next click, for its page to play it. Closing it keeps the video playing.
 */
class PlayNextPresenter(
    private val view: PlayNextView,
    private val aboutToEndManager: VideoAboutToEndManager,
    private val discoveryPlayer: DiscoveryPlayer
) {
    interface PlayNextView {
        fun dismiss()
        fun show()
        fun setNextThumbnail(url: String)
        fun setNextTitle(title: String)
        fun setNextSubtitle(title: String)
        fun setNextExtraInfo(extraInfo: String)
        fun startCountdown(startProgress: Int, duration: Long)
        fun clearAnimator()
        fun resumeCountdown()
        fun pauseCountdown()
    }

    private val disposables = CompositeDisposable()
    private var player: PlayerSource? = null
    private var isShown = false

    fun onViewCreated() = view.dismiss()

    fun <V> attachPlayer(player: V) where V : PlayerSource, V : PlayerControls, V : PlayerCallback {
        // Clearing first keeps a re-attach from leaving the earlier subscription alive, which
        // would double each offer and hide.
        disposables.clear()
        this.player = player
        disposables.add(aboutToEndManager.aboutToEndStream.subscribe { aboutToEnd -> if (aboutToEnd) offerNext() else hide(PlayNextEvent.Hidden) })
    }

    fun onCountdownFinished() {
        // reachEnd is called even when the overlay was not shown, since hide then only returns
        // early.
        hide(PlayNextEvent.Hidden)
        discoveryPlayer.reachEnd()
    }

    fun onPlayNextClicked() {
        val next = player?.nextItem() ?: return
        hide(PlayNextEvent.Hidden)
        discoveryPlayer.onUpNextClicked(next)
    }

    fun onCloseClicked() = hide(PlayNextEvent.Dismissed)

    fun onThumbnailFocusChanged(view: View, hasFocus: Boolean) {
        if (hasFocus) this.view.pauseCountdown() else this.view.resumeCountdown()
    }

    fun onDetached() {
        disposables.clear()
        player = null
    }

    private fun offerNext() {
        // Without a player or a next item, nothing is shown and no event is broadcast.
        val next = player?.nextItem() ?: return
        val metadata = next.metadata
        view.setNextTitle(metadata?.title.orEmpty())
        view.setNextSubtitle(metadata?.subtitle.orEmpty())
        // An EPISODE_NUMBER extra of 4 gives "E4"; with no extra the text is empty.
        view.setNextExtraInfo(metadata?.extras?.get("EPISODE_NUMBER")?.let { "E$it" }.orEmpty())
        metadata?.imageUrl?.takeIf { it.isNotBlank() }?.let(view::setNextThumbnail)
        view.show()
        isShown = true
        // The countdown starts from 1000 over 10 000 ms. A second true value while the overlay is
        // shown refills the views, restarts the countdown and broadcasts Shown again.
        view.startCountdown(COUNTDOWN_PROGRESS, COUNTDOWN_MS)
        discoveryPlayer.playNextEvents().broadcast(PlayNextEvent.Shown)
    }

    private fun hide(event: PlayNextEvent) {
        if (!isShown) return
        isShown = false
        view.clearAnimator()
        view.dismiss()
        discoveryPlayer.playNextEvents().broadcast(event)
    }

    companion object {
        const val COUNTDOWN_PROGRESS = 1000
        const val COUNTDOWN_MS = 10_000L
    }
}
