/*
 * Contract for an interactive-ad overlay: it binds a player that is both PlayerSource and
 * AdsVideoPlayer, and takes untyped overlay data.
 */
package com.veltavo.ads.interactive

import com.veltavo.videoplayer.common.ads.AdsVideoPlayer
import com.veltavo.videoplayer.common.core.PlayerSource

/** An overlay that shows the interactive part of the ads the player plays. */
interface InteractiveAdView {
    fun <V> bindPlayer(player: V) where V : PlayerSource, V : AdsVideoPlayer

    fun setOverlayData(overlayData: Any?)
}
