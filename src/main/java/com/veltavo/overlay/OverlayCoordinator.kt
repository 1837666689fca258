package com.veltavo.overlay

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.veltavo.videoplayer.DiscoveryPlayer
import com.veltavo.videoplayer.common.overlay.PlayerOverlay

/** Hands the session's player to every overlay of the player's layout, and their lifecycle to it. */
class OverlayCoordinator(private val player: DiscoveryPlayer) {
    fun bindOverlays(root: View, lifecycleOwner: LifecycleOwner) {
        overlaysIn(root).forEach { overlay ->
            overlay.bindPlayer(player)
            (overlay as? LifecycleObserver)?.let(lifecycleOwner.lifecycle::addObserver)
        }
    }

    private fun overlaysIn(view: View): List<PlayerOverlay> =
        listOfNotNull(view as? PlayerOverlay) +
            ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { overlaysIn(group.getChildAt(it)) } } ?: emptyList())
}
