/*
 * Contract for the pause-ad overlay: it binds a player that is both PlayerSource and AdPlayer, and
 * takes untyped overlay data.
 */
package com.veltavo.ads.pausead

import com.veltavo.videoplayer.common.ads.AdPlayer
import com.veltavo.videoplayer.common.core.PlayerSource

/** An overlay that shows an ad while the player is paused, when the ad data has one. */
interface PauseAdOverlayView {
    fun <V> bindPlayer(player: V) where V : PlayerSource, V : AdPlayer

    fun setOverlayData(overlayData: Any?)
}
