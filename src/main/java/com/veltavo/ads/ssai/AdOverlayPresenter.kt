/*
 * Drives the stitched-ad overlay from the player's streams: ad events open and close a break, and
 * position changes rewrite the countdown while one is open. currentBreak gates both the countdown
 * and the learn-more text. Call initialize, then attachPlayer, and release when done.
 */
package com.veltavo.ads.ssai

import com.veltavo.videoplayer.common.ads.AdsVideoPlayer
import com.veltavo.videoplayer.common.core.PlayerCallback
import com.veltavo.videoplayer.common.core.PlayerControls
import com.veltavo.videoplayer.common.core.PlayerSource
import com.veltavo.videoplayer.common.overlay.PlayerOverlay
import com.veltavo.videoplayer.common.plugin.ads.AdData
import com.veltavo.videoplayer.common.plugin.ads.AdEvent
import io.reactivex.disposables.CompositeDisposable

/**
 * What the ad plug-ins tell the ad overlays of the current ad: its "learn more" link (server-side
 * ad overlay), and the image of the ad to show while paused (pause ad overlay).
 */
data class AdOverlayData(val clickThroughUrl: String?, val pauseAdImageUrl: String? = null)

/**
 * Shows the overlay while a stitched ad break plays, with the time left in the break, and hides it
 * when the break ends.
 */
class AdOverlayPresenter(private val listener: AdOverlayPresenterListener) {
    interface AdOverlayPresenterListener : PlayerOverlay {
        fun notifyVisibilityListener(visibility: Int)
        fun setCountDownText(timeLeft: String)
        fun setLearnMoreTextVisibility(visible: Boolean)
    }

    private val disposables = CompositeDisposable()
    private var player: PlayerSource? = null
    private var callback: PlayerCallback? = null
    private var currentBreak: AdData.Break.Details? = null
    private var overlayData: AdOverlayData? = null

    fun initialize() = listener.hide()

    /**
     * Clears earlier subscriptions first, so re-attaching leaves one player feeding the overlay; a
     * player that is not an AdsVideoPlayer gives no ad events and never opens a break itself.
     */
    fun <V> attachPlayer(player: V) where V : PlayerSource, V : PlayerControls, V : PlayerCallback {
        disposables.clear()
        this.player = player
        callback = player
        (player as? AdsVideoPlayer)?.let { ads -> disposables.add(ads.adEvents().subscribe(::onAdEvent)) }
        disposables.add(player.positionChanges().subscribe { updateCountdown(it) })
    }

    fun setOverlayData(data: AdOverlayData?) {
        overlayData = data
        // The text needs both an open break and a click-through URL; data arriving mid-break shows
        // it at once.
        listener.setLearnMoreTextVisibility(currentBreak != null && data?.clickThroughUrl != null)
    }

    fun onLearnMoreClicked() {
        callback?.onOverlayAction(LEARN_MORE)
    }

    fun onVisibilityChanged(visibility: Int) = listener.notifyVisibilityListener(visibility)

    /**
     * Stops the streams but keeps the player; attachPlayer is needed to resume updates.
     */
    fun onStop() = disposables.clear()

    fun release() {
        disposables.clear()
        player = null
        callback = null
    }

    private fun onAdEvent(event: AdEvent) {
        when (event) {
            is AdEvent.AdBreakStarted -> {
                currentBreak = event.details
                listener.setVisibility(true)
                listener.setLearnMoreTextVisibility(overlayData?.clickThroughUrl != null)
                // Draws the countdown right away from the player's position, or from the break
                // start (the full duration) when no player is attached.
                updateCountdown(player?.currentPositionMs() ?: event.details.startMs)
            }
            is AdEvent.AdBreakEnded -> {
                currentBreak = null
                listener.hide()
            }
        }
    }

    private fun updateCountdown(positionMs: Long) {
        val details = currentBreak ?: return
        // Rounds the remaining time up to whole seconds: start 10000, duration 30000, position
        // 25500 leaves 14500 ms, giving 15 and "Ad · 0:15"; past the end it clamps to 0:00.
        val leftSeconds = ((details.startMs + details.durationMs - positionMs).coerceAtLeast(0L) + 999L) / 1000L
        listener.setCountDownText("Ad · %d:%02d".format(leftSeconds / 60, leftSeconds % 60))
    }

    companion object {
        const val LEARN_MORE = "learnMore"
    }
}
