package com.veltavo.overlay.extraoverlay

import com.veltavo.videoplayer.common.core.PlayerCallback
import com.veltavo.videoplayer.common.core.PlayerControls
import com.veltavo.videoplayer.common.core.PlayerSource

/** Drives an extra overlay (one shown beside the player's own, such as the content rating). */
interface ExtraOverlayPresenter {
    interface ExtraOverlayCallbacks {
        fun setVisibility(visible: Boolean)
    }

    fun <V> attachPlayer(player: V) where V : PlayerSource, V : PlayerControls, V : PlayerCallback
    fun onStop()
    fun onViewDestroyed()
    fun onViewDetached()
}
