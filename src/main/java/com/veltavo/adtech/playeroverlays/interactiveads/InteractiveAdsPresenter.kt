/*
 * Declares the interactive-ads presenter and a holder that fans every call out to its presenters
 * in list order; an empty list makes each call a no-op. The holder keeps the activity's Context
 * only weakly, so the activity can be collected while the holder lives.
 */
package com.veltavo.adtech.playeroverlays.interactiveads

import android.content.Context
import com.veltavo.ads.ssai.AdOverlayData
import com.veltavo.videoplayer.common.ads.AdsVideoPlayer
import com.veltavo.videoplayer.common.core.PlayerSource
import java.lang.ref.WeakReference

/** Shows an interactive-ad SDK's ads in the interactive ads overlay, following the player's ads. */
interface InteractiveAdsPresenter {
    fun attachView(view: InteractiveAdsOverlayView)

    fun <V> attachPlayer(player: V) where V : PlayerSource, V : AdsVideoPlayer

    fun setOverlayData(overlayData: AdOverlayData?)

    fun detach()
}

/** The presenters of one activity's interactive ads overlays, each told what the overlay is told. */
class InteractiveAdsPresenterHolder(
    private val reference: WeakReference<Context>,
    private val presenters: List<InteractiveAdsPresenter>
) : InteractiveAdsPresenter {
    /**
     * The reference may return null once the activity is collected.
     */
    fun reference(): WeakReference<Context> = reference

    override fun attachView(view: InteractiveAdsOverlayView) = presenters.forEach { it.attachView(view) }

    /**
     * If one presenter throws, the ones after it are not called.
     */
    override fun <V> attachPlayer(player: V) where V : PlayerSource, V : AdsVideoPlayer = presenters.forEach { it.attachPlayer(player) }

    override fun setOverlayData(overlayData: AdOverlayData?) = presenters.forEach { it.setOverlayData(overlayData) }

    override fun detach() = presenters.forEach { it.detach() }

    /** The activity is gone: every presenter lets go of its view and player. */
    fun destroy() = detach()
}
