package com.veltavo.luna.presentation.player.userpreferences

import com.veltavo.luna.features.UserFeature
import com.veltavo.playerview.DiscoveryPlayerView

/** Keeps the user's player choices in step with the player view it is attached to. */
class PlayerPreferences(private val userFeature: UserFeature) {
    private var playerView: DiscoveryPlayerView? = null

    fun attach(playerView: DiscoveryPlayerView) {
        this.playerView = playerView
    }

    fun detach() {
        playerView = null
    }
}
