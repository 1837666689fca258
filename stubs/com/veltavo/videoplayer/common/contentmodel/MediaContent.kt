// Stand-in for the video player SDK's resolved-content model (the engine is not rebuilt): what the
// player learns of the item it plays.
package com.veltavo.videoplayer.common.contentmodel

import com.veltavo.videoplayer.common.core.PlaybackState

object MediaContent {
    /** Sections the user may skip, where the end card may start, and the session's state. */
    data class Metadata(
        val skipIntro: SectionRange? = null,
        val skipRecap: SectionRange? = null,
        val videoAboutToEndMs: Long? = null,
        val playbackState: PlaybackState = PlaybackState()
    )
}

/** A stretch of the content, in milliseconds. */
data class SectionRange(val startMs: Long, val endMs: Long)
