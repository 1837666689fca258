// Stand-in for the Innovid interactive-ad integration (the Innovid SDK is served by no registry and
// is not rebuilt): it keeps the overlay and player it is given and shows no interactive ad.
package com.veltavo.adtech.playeroverlays.interactiveads.innovid.presenter

import com.veltavo.ads.ssai.AdOverlayData
import com.veltavo.adtech.playeroverlays.interactiveads.InteractiveAdsOverlayView
import com.veltavo.adtech.playeroverlays.interactiveads.InteractiveAdsPresenter
import com.veltavo.videoplayer.common.ads.AdsVideoPlayer
import com.veltavo.videoplayer.common.core.PlayerSource

class InnovidPresenter : InteractiveAdsPresenter {
    private var view: InteractiveAdsOverlayView? = null
    private var player: PlayerSource? = null

    override fun attachView(view: InteractiveAdsOverlayView) {
        this.view = view
    }

    override fun <V> attachPlayer(player: V) where V : PlayerSource, V : AdsVideoPlayer {
        this.player = player
    }

    override fun setOverlayData(overlayData: AdOverlayData?) {}

    override fun detach() {
        view = null
        player = null
    }
}
