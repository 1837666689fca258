// Stand-in for the video player SDK's core types (the ExoPlayer-based engine is not served by any
// registry and is not rebuilt): the states and modes the project's player code reads.
package com.veltavo.videoplayer.common.core

import com.veltavo.videoplayer.common.utils.PlayerErrorType

enum class FullscreenMode { Fullscreen, Windowed }

enum class MediaType { Live, Vod }

/** Why an item started playing. */
enum class SourceType { AUTO, CONTINUOUS, END_CARD, USER }

enum class PlayerState { Idle, Playing, Paused, Error }

enum class PictureInPictureState { ENABLED, DISABLED }

sealed class VideoPlayerState {
    object Idle : VideoPlayerState()
    class Error(val errorType: PlayerErrorType) : VideoPlayerState()
}
