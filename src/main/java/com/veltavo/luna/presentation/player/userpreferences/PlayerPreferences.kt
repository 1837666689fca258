/*
 * Keeps one player view between attach and detach; attaching again replaces the one held, and
 * detach drops it so the view is no longer referenced here.
 */
package com.veltavo.luna.presentation.player.userpreferences

import com.veltavo.luna.features.UserFeature
import com.veltavo.playerview.DiscoveryPlayerView

/**
 * The user's player choices (audio and text languages) for the player view it is attached to. The
 * stand-in player has no tracks to choose, so no choice is applied or kept.
 */
class PlayerPreferences(private val userFeature: UserFeature) {
    private var playerView: DiscoveryPlayerView? = null

    /**
     * Takes the view that later calls work on.
     */
    fun attach(playerView: DiscoveryPlayerView) {
        this.playerView = playerView
    }

    fun detach() {
        playerView = null
    }
}
