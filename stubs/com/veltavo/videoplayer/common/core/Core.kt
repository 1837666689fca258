// Stand-in for the video player SDK's core types (the ExoPlayer-based engine is not served by any
// registry and is not rebuilt): the states, modes and player interfaces the project's player code
// reads.
package com.veltavo.videoplayer.common.core

import com.veltavo.videoplayer.common.contentmodel.MediaContent
import com.veltavo.videoplayer.common.contentmodel.MediaItem
import com.veltavo.videoplayer.common.utils.PlayerErrorType
import io.reactivex.Observable

enum class FullscreenMode { Fullscreen, Windowed }

enum class MediaType { Live, Vod }

/** Why an item started playing. */
enum class SourceType { AUTO, CONTINUOUS, END_CARD, USER }

sealed class PlayerState {
    object Idle : PlayerState()
    object Playing : PlayerState()
    object Paused : PlayerState()
    class Error(val playerId: String, val exception: Exception, val message: String?) : PlayerState()
}

enum class PictureInPictureState { ENABLED, DISABLED }

/** Why playback was stopped. */
enum class PlaybackStopReason { Reset }

/** The state of the session the metadata belongs to. */
data class PlaybackState(val isDisabled: Boolean = false)

data class VideoSize(val width: Int, val height: Int)

sealed class VideoPlayerState {
    object Idle : VideoPlayerState()
    object Playing : VideoPlayerState()
    object Paused : VideoPlayerState()
    object Ended : VideoPlayerState()
    class Error(val errorType: PlayerErrorType) : VideoPlayerState()
    class VideoError(val error: Throwable, val isHandled: Boolean = false) : VideoPlayerState()
    object ShowOfflineThumbnail : VideoPlayerState()
}

/** What a player tells its overlays: its state, where it is, what it plays and what comes next. */
interface PlayerSource {
    fun getPlayerStateObservable(): Observable<VideoPlayerState>
    fun positionChanges(): Observable<Long>
    fun metadataChanges(): Observable<MediaContent.Metadata>
    fun currentPositionMs(): Long
    fun nextItem(): MediaItem?
}

/** What an overlay may ask of the player. */
interface PlayerControls {
    fun play()
    fun pause()
    fun seekTo(positionMs: Long)
    fun playNext()
}

/** Where an overlay reports what the user did with it. */
interface PlayerCallback {
    fun onOverlayAction(action: String)
}
