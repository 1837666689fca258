package com.veltavo.tve.ui.components.views.player

import android.content.Context
import android.view.View
import com.veltavo.luna.presentation.VideoContainerView
import com.veltavo.scigo.R
import com.veltavo.tve.databinding.PlayerWidgetBinding
import com.veltavo.videoplayer.common.core.FullscreenMode

/** Puts the page's player into full screen. */
class PlayerViewHelper(private val context: Context, private val videoContainer: VideoContainerView) {
    fun enterFullscreen() = videoContainer.setFullscreenMode(FullscreenMode.Fullscreen)
}

/**
 * Keeps the player's focus where a remote or keyboard needs it: live content has no seek
 * controls to focus, and the play-next panel takes the focus while it shows.
 */
class FocusClearer(private val binding: PlayerWidgetBinding, private val context: Context) {
    private var playerView: View? = null
    private var isLiveOrListing = false

    fun init() {
        binding.root.isFocusable = false
    }

    fun setLiveOrListingVideo(liveOrListing: Boolean, playerView: View?) {
        isLiveOrListing = liveOrListing
        playerView?.findViewById<View>(R.id.player_ffwd)?.isFocusable = !liveOrListing
    }

    fun setupFocus(playerView: View?, hasPlayNextEvent: Boolean?) {
        this.playerView = playerView
        setLiveOrListingVideo(isLiveOrListing, playerView)
        if (hasPlayNextEvent == true) setPlayNextVisible(true)
    }

    fun setPlayNextVisible(visible: Boolean) {
        if (visible) playerView?.findViewById<View>(R.id.imageViewThumbnail)?.requestFocus()
    }
}
