/*
 * Holds four small player helpers, each built from the player binding or the video container.
 * PlayerViewHelper switches the container to full screen. FocusClearer and
 * PlayerFocusChangeHandler decide which player views can take remote or keyboard focus.
 * FocusClearer remembers the live flag, so a later setupFocus applies it to a new player view.
 * PlayerViewDelegate starts a Cast device scan that ends when the container leaves the window.
 */
package com.veltavo.tve.ui.components.views.player

import android.content.Context
import android.view.View
import androidx.mediarouter.media.MediaRouteSelector
import androidx.mediarouter.media.MediaRouter
import com.google.android.gms.cast.CastMediaControlIntent
import com.veltavo.player.cast.utils.ReceiverIdResolver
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
    /**
     * The last flag passed to setLiveOrListingVideo; setupFocus reapplies it to each new player
     * view.
     */
    private var isLiveOrListing = false

    fun init() {
        binding.root.isFocusable = false
    }

    fun setLiveOrListingVideo(liveOrListing: Boolean, playerView: View?) {
        isLiveOrListing = liveOrListing
        // For live or listing videos the fast-forward control leaves the focus order; for other
        // videos it is made focusable again.
        playerView?.findViewById<View>(R.id.player_ffwd)?.isFocusable = !liveOrListing
    }

    fun setupFocus(playerView: View?, hasPlayNextEvent: Boolean?) {
        this.playerView = playerView
        setLiveOrListingVideo(isLiveOrListing, playerView)
        // A null hasPlayNextEvent counts as false.
        if (hasPlayNextEvent == true) setPlayNextVisible(true)
    }

    fun setPlayNextVisible(visible: Boolean) {
        // Only showing the panel moves focus; hiding it leaves focus where it is.
        if (visible) playerView?.findViewById<View>(R.id.imageViewThumbnail)?.requestFocus()
    }
}

/**
 * A playlist player's focus: its widget never takes it, a newly bound playlist starts without it,
 * and the player's view can be focused (remote, keyboard) while its controls show.
 */
class PlayerFocusChangeHandler(private val binding: PlayerWidgetBinding, private val context: Context) {
    fun setup() {
        binding.root.isFocusable = false
    }

    fun updateFocus(hasFocus: Boolean, playerView: View?) {
        if (hasFocus) playerView?.requestFocus() else playerView?.clearFocus()
    }

    fun onPlayerViewCreated(playerView: View?, controlsVisible: Boolean?) {
        // A null controlsVisible counts as false, leaving the view unfocusable.
        playerView?.isFocusable = controlsVisible == true
    }
}

/**
 * Routes the page's player to Cast devices: while the player container is on screen, the media
 * router looks for devices of the app's Cast receiver.
 */
class PlayerViewDelegate(private val context: Context, private val videoContainer: VideoContainerView) {
    fun startRouting() {
        val router = MediaRouter.getInstance(context)
        // Limits discovery to devices that run the receiver whose id ReceiverIdResolver gives.
        val selector = MediaRouteSelector.Builder()
            .addControlCategory(CastMediaControlIntent.categoryForCast(ReceiverIdResolver(context).resolve()))
            .build()
        // An empty callback; discovery runs only while a callback is registered with the router.
        val callback = object : MediaRouter.Callback() {}
        router.addCallback(selector, callback, MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN)
        videoContainer.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(view: View) {}
            // Detaching the container unregisters the callback, which ends the scan started above.
            override fun onViewDetachedFromWindow(view: View) = router.removeCallback(callback)
        })
    }
}
