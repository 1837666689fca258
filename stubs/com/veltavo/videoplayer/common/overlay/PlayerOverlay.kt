// Stand-in for the video player SDK's overlay contract (the engine is not rebuilt): a view laid over
// the video that the player hands itself to.
package com.veltavo.videoplayer.common.overlay

import android.view.View
import com.veltavo.videoplayer.common.core.PlayerCallback
import com.veltavo.videoplayer.common.core.PlayerControls
import com.veltavo.videoplayer.common.core.PlayerSource

interface PlayerOverlay {
    fun <V> attachPlayer(player: V) where V : PlayerSource, V : PlayerControls, V : PlayerCallback {}

    fun <V> bindPlayer(player: V) where V : PlayerSource, V : PlayerControls, V : PlayerCallback = attachPlayer(player)

    fun bindOverlayData(overlayData: Any?) {}

    fun hide() {}

    /** An overlay that is a view shows or goes (taking no space). */
    fun setVisibility(visible: Boolean) {
        (this as? View)?.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
