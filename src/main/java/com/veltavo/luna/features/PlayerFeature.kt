/*
 * Builds the player configuration, passing only whether the first media item is locked.
 */
package com.veltavo.luna.features

import com.veltavo.playerview.PlayerConfig

/** The player settings Luna hands the player for a list of media. */
class PlayerFeature {
    fun getPlayerConfig(isFirstItemLocked: Boolean): PlayerConfig = PlayerConfig(isFirstItemLocked)
}
