package com.veltavo.overlay

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.veltavo.ads.interactive.InteractiveAdView
import com.veltavo.ads.pausead.PauseAdOverlayView
import com.veltavo.videoplayer.DiscoveryPlayer
import com.veltavo.videoplayer.common.overlay.PlayerOverlay
import io.reactivex.disposables.Disposable

/**
 * Hands the session's player to every overlay of the player's layout (the player overlays, the
 * interactive and pause ad overlays) with their lifecycle, and each ad's overlay data as the player
 * tells it.
 */
class OverlayCoordinator(private val player: DiscoveryPlayer) {
    private var overlayData: Disposable? = null

    fun bindOverlays(root: View, lifecycleOwner: LifecycleOwner) {
        val views = viewsIn(root)
        views.forEach { view ->
            (view as? PlayerOverlay)?.bindPlayer(player)
            (view as? InteractiveAdView)?.bindPlayer(player)
            (view as? PauseAdOverlayView)?.bindPlayer(player)
            (view as? LifecycleObserver)?.let(lifecycleOwner.lifecycle::addObserver)
        }
        overlayData?.dispose()
        overlayData = player.overlayData().observe().subscribe { data ->
            views.forEach { view ->
                (view as? PlayerOverlay)?.bindOverlayData(data)
                (view as? InteractiveAdView)?.setOverlayData(data)
                (view as? PauseAdOverlayView)?.setOverlayData(data)
            }
        }.also { subscription ->
            lifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) subscription.dispose()
            })
        }
    }

    private fun viewsIn(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { viewsIn(group.getChildAt(it)) } } ?: emptyList())
}
