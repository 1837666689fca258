/*
 * Pairs a player view with the overlay coordinator it was built with, and hands that coordinator
 * to callers on request.
 */
package com.veltavo.playerview.controls

import com.veltavo.overlay.OverlayCoordinator
import com.veltavo.playerview.DiscoveryMediaPlayerView

/** The controls of a player view, and the overlays they coordinate. */
class PlayerControls(private val view: DiscoveryMediaPlayerView, private val overlayCoordinator: OverlayCoordinator) {
    fun getOverlayCoordinator(): OverlayCoordinator = overlayCoordinator

    fun setLive(live: Boolean) {}

    fun release() {}

    fun resume() {}
}
