// Stand-in for the video player SDK's player views (the ExoPlayer-based engine is not served by any
// registry and is not rebuilt). The view keeps what it is given to play and its modes, and plays
// nothing: no stream is ever opened, so it reports no state change, end or error of its own.
package com.veltavo.playerview

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import com.veltavo.videoplayer.common.contentmodel.MediaItem
import com.veltavo.videoplayer.common.core.FullscreenMode
import com.veltavo.videoplayer.common.core.PictureInPictureState
import com.veltavo.videoplayer.common.core.PlayerState
import com.veltavo.videoplayer.common.core.SourceType
import com.veltavo.videoplayer.common.core.VideoPlayerState
import com.veltavo.videoplayer.common.events.VideoCompleteEvent
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

class PlayerConfig(val isFirstItemLocked: Boolean)

class PlayerConfiguration(
    val playerConfig: PlayerConfig,
    val audioLanguage: String?,
    val subtitleLanguage: String?,
    val closedCaptionLanguage: String?,
    val userType: String?,
    val partnerLogoUrl: String?
)

open class DiscoveryPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val playlist = mutableListOf<MediaItem>()
    private var current = -1
    private val fullscreenModes = BehaviorSubject.createDefault(FullscreenMode.Windowed)
    private val playerStates = PublishSubject.create<VideoPlayerState>()

    fun initialize(
        items: List<MediaItem>,
        lifecycleOwner: LifecycleOwner,
        resolver: Any,
        plugins: List<Any>,
        configuration: PlayerConfiguration
    ) {
        playlist.clear()
        playlist.addAll(items)
        current = if (items.isEmpty()) -1 else 0
    }

    fun isInitialized(): Boolean = current >= 0

    fun getCurrentItem(): MediaItem? = playlist.getOrNull(current)

    fun hasNextItem(): Boolean = current + 1 < playlist.size

    fun addToPlaylist(item: MediaItem) {
        playlist.add(item)
    }

    fun playNext(sourceType: SourceType) {
        if (hasNextItem()) {
            current++
            playlist[current].metadata?.sourceType = sourceType
        }
    }

    fun updateSourceType(sourceType: SourceType) {
        getCurrentItem()?.metadata?.sourceType = sourceType
    }

    fun setFullscreenMode(mode: FullscreenMode, orientation: Int = -1) = fullscreenModes.onNext(mode)

    fun getFullscreenModeObservable(): Observable<FullscreenMode> = fullscreenModes

    fun getPlayerStateObservable(): Observable<VideoPlayerState> = playerStates

    fun getRetryObservable(): Observable<Unit> = Observable.never()

    fun getUpNextClickedObservable(): Observable<MediaItem> = Observable.never()

    fun getVideoCompletedObservable(): Observable<VideoCompleteEvent> = Observable.never()

    fun retry() {}

    fun release() {
        playlist.clear()
        current = -1
    }
}

/** The player view a page shows, with the controls the page drives. */
open class BasePlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : DiscoveryPlayerView(context, attrs, defStyleAttr) {
    var playerState: PlayerState = PlayerState.Idle
        private set
    private var pictureInPicture = PictureInPictureState.DISABLED
    private var screenOrientation = -1

    fun play() {
        if (isInitialized()) playerState = PlayerState.Playing
    }

    fun pause() {
        if (playerState == PlayerState.Playing) playerState = PlayerState.Paused
    }

    fun setPictureInPictureState(state: PictureInPictureState) {
        pictureInPicture = state
    }

    fun applyScreenOrientation(orientation: Int) {
        screenOrientation = orientation
    }
}
