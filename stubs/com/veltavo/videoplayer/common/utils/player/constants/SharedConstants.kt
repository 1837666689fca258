// Stand-in for the video player SDK's shared constants (the engine is not rebuilt).
package com.veltavo.videoplayer.common.utils.player.constants

object SharedConstants {
    const val PLAYER_ID = "discovery-player"
}
