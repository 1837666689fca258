// Stand-in for the Brightline interactive-ad integration (the Brightline SDK is served by no registry
// and is not rebuilt): it keeps the overlay it is given and shows no interactive ad.
package com.veltavo.adtech.playeroverlays.interactiveads.brightline.presenter

import com.veltavo.ads.ssai.AdOverlayData
import com.veltavo.adtech.playeroverlays.interactiveads.InteractiveAdsOverlayView
import com.veltavo.adtech.playeroverlays.interactiveads.InteractiveAdsPresenter
import com.veltavo.adtech.playeroverlays.interactiveads.brightline.adapter.BrightlineAdsAdapter
import com.veltavo.videoplayer.common.ads.AdsVideoPlayer
import com.veltavo.videoplayer.common.core.PlayerSource

class BrightlinePresenter(private val adapter: BrightlineAdsAdapter) : InteractiveAdsPresenter {
    private var view: InteractiveAdsOverlayView? = null

    override fun attachView(view: InteractiveAdsOverlayView) {
        this.view = view
    }

    override fun <V> attachPlayer(player: V) where V : PlayerSource, V : AdsVideoPlayer {}

    override fun setOverlayData(overlayData: AdOverlayData?) {}

    override fun detach() {
        view = null
    }
}
