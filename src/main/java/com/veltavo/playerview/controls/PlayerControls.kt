package com.veltavo.playerview.controls

import com.veltavo.overlay.OverlayCoordinator
import com.veltavo.playerview.DiscoveryMediaPlayerView

/** The controls of a player view: live or not, and the overlays they coordinate. */
class PlayerControls(private val view: DiscoveryMediaPlayerView, private val overlayCoordinator: OverlayCoordinator) {
    var isLive = false
        private set
    var isReleased = false
        private set

    fun getOverlayCoordinator(): OverlayCoordinator = overlayCoordinator

    fun setLive(live: Boolean) {
        isLive = live
    }

    fun release() {
        isReleased = true
    }

    fun resume() {
        isReleased = false
    }
}
