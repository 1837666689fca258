// Stand-in for the video player SDK's media model (the engine is not rebuilt): what the project's
// player code hands the player to play.
package com.veltavo.videoplayer.common.contentmodel

import com.veltavo.videoplayer.common.core.MediaType
import com.veltavo.videoplayer.common.core.SourceType

class MediaItem(val videoId: String, val metadata: Metadata? = Metadata()) {
    class Metadata(
        val title: String = "",
        val subtitle: String = "",
        val mediaType: MediaType = MediaType.Vod,
        val startPosition: StartPosition = StartPosition.Default,
        val imageUrl: String = "",
        val extras: MutableMap<String, Any?> = mutableMapOf()
    ) {
        var sourceType: SourceType = SourceType.USER
    }
}

sealed class StartPosition {
    object Default : StartPosition()
    object FromStart : StartPosition()
    class Position(val positionMs: Long) : StartPosition()
}
