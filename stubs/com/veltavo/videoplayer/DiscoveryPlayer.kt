// Stand-in for the video player SDK's player (its ExoPlayer engine is served by no registry and is
// not rebuilt). It plays nothing: it keeps what it is given to play, where it is, its state, the
// metadata and ad breaks it is told of, and reports each change on its streams, as the real player
// does when its engine moves. Each item's playback info is asked of the resolver it is given (the
// Sonic API), and the answer reported as the content resolver's result; one that no network could
// fetch is asked again when playback resumes. Reaching an item's end, it reports the completion and
// goes on to the next item. It follows the full-screen mode its view is given, telling each entry and
// exit, and while in full screen hides the system's bars of the activity it is handed. It follows the
// lifecycle it is bound to: paused, a playing item pauses; resumed, that item plays on. It keeps the
// view it serves, the last that took it: its states and content results, asked while it serves a
// view, pass while it serves that view (the SDK's player is one a view).
package com.veltavo.videoplayer

import android.os.Parcelable
import android.view.View
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.veltavo.ads.ssai.AdOverlayData
import com.veltavo.playerview.PlayerConfig
import com.veltavo.playerview.ResolvedAttributes
import com.veltavo.playnext.PlayNextEvent
import com.veltavo.presenter.PlayerEvent
import com.veltavo.presenter.PresenterEvent
import com.veltavo.sonicclient.apis.SonicAPI
import com.veltavo.tracks.text.TextTrack
import com.veltavo.videoplayer.common.ads.AdPlayer
import com.veltavo.videoplayer.common.contentmodel.MediaContent
import com.veltavo.videoplayer.common.contentmodel.MediaItem
import com.veltavo.videoplayer.common.contentmodel.StartPosition
import com.veltavo.videoplayer.common.core.FullscreenMode
import com.veltavo.videoplayer.common.core.MediaType
import com.veltavo.videoplayer.common.core.PlayerCallback
import com.veltavo.videoplayer.common.core.PlayerControls
import com.veltavo.videoplayer.common.core.PlayerSource
import com.veltavo.videoplayer.common.core.PlayerState
import com.veltavo.videoplayer.common.core.VideoPlayerState
import com.veltavo.videoplayer.common.core.VideoSize
import com.veltavo.videoplayer.common.plugin.ads.AdData
import com.veltavo.videoplayer.common.plugin.ads.AdEvent
import com.veltavo.videoplayer.common.providers.ContentResolverResult
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.io.IOException

/** The player's ad relays. */
interface VideoPlayer {
    fun adBreakRelay(): Relay<List<AdData.Break>>
    fun adEventRelay(): Relay<AdEvent>
}

/** Resume and stop, as error handling drives them. */
interface PlaybackControls {
    fun resume()
    fun stop()
}

/** The player's own settings. */
class PlayerSettings {
    fun defaults(): Map<String, Any> = emptyMap()
    fun subtitlePaddingWithControls(): Int = 0
}

/** The size the view shows the video at, as the view tells it. */
class ViewSize {
    fun update(size: VideoSize) {}
}

class DiscoveryPlayer : PlayerSource, PlayerControls, PlayerCallback, PlaybackControls, VideoPlayer, AdPlayer {
    private val playlist = mutableListOf<MediaItem>()
    private var current = -1
    private var positionMs = 0L
    private var playWhenReady = false
    private val states = BehaviorSubject.createDefault<VideoPlayerState>(VideoPlayerState.Idle)
    private val positions = PublishSubject.create<Long>()
    private val metadata = BehaviorSubject.createDefault(MediaContent.Metadata())
    private val playbackStarts = PublishSubject.create<PlayerEvent.Signal>()
    private val buffered = PublishSubject.create<PlayerEvent.Signal>()
    private val contentResults = PublishSubject.create<ContentResolverResult>()
    private val playbackEnded = PublishSubjectEvent<PresenterEvent>()
    private val backgroundResumed = PublishSubjectEvent<PresenterEvent>()
    private val sessionResumed = PublishSubjectEvent<PresenterEvent>()
    private val sessionPaused = PublishSubjectEvent<PresenterEvent>()
    private val playNext = PublishSubjectEvent<PlayNextEvent>()
    private val completions = PublishSubject.create<MediaItem>()
    private val upNextClicks = PublishSubject.create<MediaItem>()
    private val adBreaks = Relay<List<AdData.Break>>()
    private val adEvents = Relay<AdEvent>()
    private val viewSize = ViewSize()
    private var currentBreak: AdData.Break.Details? = null
    private val actionEvents = PublishSubject.create<String>()
    private val playerStates = Relay<PlayerState>()
    private val overlayData = Relay<AdOverlayData>()
    private var resolver: Any? = null
    private var resolution: Disposable? = null
    private var awaitingNetwork = false
    private var boundLifecycle: Lifecycle? = null
    private var playOnResume = false
    private val lifecycleObserver: LifecycleEventObserver = LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_PAUSE -> if (states.value == VideoPlayerState.Playing) {
                playOnResume = true
                pause()
            }
            Lifecycle.Event.ON_RESUME -> if (playOnResume) {
                playOnResume = false
                play()
            }
            Lifecycle.Event.ON_DESTROY -> {
                boundLifecycle?.removeObserver(lifecycleObserver)
                boundLifecycle = null
            }
            else -> Unit
        }
    }

    init {
        // An error published on the shared player-state relay (by the cast plug-ins) stops playback
        // with that error.
        playerStates.observe().subscribe { if (it is PlayerState.Error) states.onNext(VideoPlayerState.VideoError(it.exception)) }
    }

    var preferredTextTrack: TextTrack? = null
        private set

    private val fullscreenModes = BehaviorSubject.createDefault(FullscreenMode.Windowed)

    /** The full-screen mode its view is given, each change once. */
    val fullscreenModeObservable: Observable<FullscreenMode> = fullscreenModes.distinctUntilChanged()

    // region What the project's player view and overlays call
    fun setResolvedAttributes(attributes: ResolvedAttributes) {}
    fun setPlayerView(view: View) {}
    fun restoreInstanceState(state: Parcelable?): Parcelable? = state
    fun saveInstanceState(state: Parcelable?): Parcelable? = state
    fun setPlayerConfig(config: PlayerConfig) {}
    fun initialize() {}
    fun playbackEndedEvents() = playbackEnded
    fun backgroundResumedEvents() = backgroundResumed
    fun sessionResumedEvents() = sessionResumed
    fun sessionPausedEvents() = sessionPaused
    fun videoSizeChanges(): Observable<VideoSize> = Observable.never()
    fun fullscreenEnteredEvents(): Observable<PresenterEvent.PlaybackState> = fullscreenChanges(FullscreenMode.Fullscreen)
    fun fullscreenExitedEvents(): Observable<PresenterEvent.PlaybackState> = fullscreenChanges(FullscreenMode.Windowed)
    private fun fullscreenChanges(to: FullscreenMode) =
        fullscreenModeObservable.skip(1).filter { it == to }.map { PresenterEvent.PlaybackState(playWhenReady) }
    fun controlsVisibilityChanges(): Observable<Boolean> = Observable.never()
    fun playNextEvents() = playNext
    fun playerSettings() = PlayerSettings()
    fun applyDefaults(defaults: Map<String, Any>) {}
    /** Follows [lifecycle] (the last one bound) until it is destroyed. */
    fun bindLifecycle(lifecycle: Lifecycle) {
        boundLifecycle?.removeObserver(lifecycleObserver)
        boundLifecycle = lifecycle
        lifecycle.addObserver(lifecycleObserver)
    }
    fun setStartPosition(position: StartPosition?) {}
    fun setPlaybackOptions(options: Map<String, Any>) {}
    fun setAudioOptions(options: Map<String, Any>) {}
    fun setCaptionsEnabled(enabled: Boolean) {}
    fun setPreferredTextTrack(track: TextTrack) {
        preferredTextTrack = track
    }
    fun setAdOptions(options: Map<String, Any>) {}
    fun viewSize() = viewSize
    /** In full screen the system's bars make way for the player; in the window they show again. */
    fun attachActivity(activity: FragmentActivity) = WindowInsetsControllerCompat(activity.window, activity.window.decorView).run {
        if (fullscreenModes.value == FullscreenMode.Fullscreen) hide(WindowInsetsCompat.Type.systemBars()) else show(WindowInsetsCompat.Type.systemBars())
    }
    fun getContentResolverObservable(): Observable<ContentResolverResult> = whileServing(contentResults)
    fun playbackStarts(): Observable<PlayerEvent.Signal> = playbackStarts
    fun bufferedEvents(): Observable<PlayerEvent.Signal> = buffered
    fun setResolver(resolver: Any) {
        this.resolver = resolver
    }
    fun playerStateRelay() = playerStates
    /** What the ad plug-ins tell the overlays of the current ad (its click-through, a pause ad). */
    fun overlayData() = overlayData
    /** The overlays' actions (such as an ad's "learn more"), as they happen. */
    fun overlayActionEvents(): Observable<String> = actionEvents
    /** Each item played to its end, as the player reaches it. */
    fun completions(): Observable<MediaItem> = completions
    /** The play-next overlay's item, as the user taps it. */
    fun upNextClicks(): Observable<MediaItem> = upNextClicks
    fun onUpNextClicked(item: MediaItem) = upNextClicks.onNext(item)
    // endregion

    // region What the player is given: items, metadata, ad breaks, results
    /** The view the player serves: the last that took it (one player a session). */
    var servedView: Any? = null

    /** [stream] as asked now: while the player serves a view, it passes only while the player serves that view. */
    private fun <T> whileServing(stream: Observable<T>): Observable<T> =
        servedView?.let { view -> stream.filter { servedView === view } } ?: stream

    /** Takes the items to play and starts the one at [index] (the first) from [positionMs]: a session starts and is buffered. */
    fun load(items: List<MediaItem>, index: Int = 0, positionMs: Long = 0L) {
        playlist.clear()
        playlist.addAll(items)
        current = if (items.isEmpty()) -1 else index
        startSession()
        if (positionMs > 0) seekTo(positionMs)
    }

    fun currentItem(): MediaItem? = playlist.getOrNull(current)

    /** Where the player is in its playlist (-1 with none). */
    fun currentIndex(): Int = current

    fun addToPlaylist(item: MediaItem) {
        playlist.add(item)
    }

    /** The full-screen mode the player's view is given. */
    fun setFullscreenMode(mode: FullscreenMode) = fullscreenModes.onNext(mode)

    fun updateMetadata(metadata: MediaContent.Metadata) = this.metadata.onNext(metadata)

    fun reportContentResult(result: ContentResolverResult) = contentResults.onNext(result)

    fun reportState(state: VideoPlayerState) = states.onNext(state)

    /** Plays the item at [index] of the playlist. */
    fun playAt(index: Int) {
        if (index in playlist.indices) {
            current = index
            startSession()
        }
    }

    /** Plays the current item again, its playback info asked anew. */
    fun retry() = startSession()

    /** The engine reached the end of the current item: the completion is told, then the next item plays (or playback ends). */
    fun reachEnd() {
        currentItem()?.let(completions::onNext)
        playNext()
    }
    // endregion

    // region PlayerSource
    override fun getPlayerStateObservable(): Observable<VideoPlayerState> = whileServing(states)
    override fun positionChanges(): Observable<Long> = positions
    override fun metadataChanges(): Observable<MediaContent.Metadata> = metadata
    override fun currentPositionMs(): Long = positionMs
    override fun nextItem(): MediaItem? = playlist.getOrNull(current + 1)
    // endregion

    // region PlayerControls, PlaybackControls
    override fun play() {
        playWhenReady = true
        if (current >= 0) states.onNext(VideoPlayerState.Playing)
    }

    override fun pause() {
        playWhenReady = false
        if (current >= 0) states.onNext(VideoPlayerState.Paused)
    }

    override fun resume() {
        play()
        if (awaitingNetwork) resolveCurrentItem()
    }

    override fun stop() {
        playWhenReady = false
        states.onNext(VideoPlayerState.Idle)
    }

    /** Moves to [positionMs] of the stream: ad breaks it enters or leaves start or end. */
    override fun seekTo(positionMs: Long) {
        this.positionMs = positionMs
        val inBreak = adBreaks.value().orEmpty().map { it.details }
            .firstOrNull { positionMs >= it.startMs && positionMs < it.startMs + it.durationMs }
        if (inBreak != currentBreak) {
            currentBreak?.let { adEvents.publish(AdEvent.AdBreakEnded(it)) }
            inBreak?.let { adEvents.publish(AdEvent.AdBreakStarted(it)) }
            currentBreak = inBreak
        }
        positions.onNext(positionMs)
    }

    override fun playNext() {
        if (current + 1 < playlist.size) {
            current++
            startSession()
        } else {
            states.onNext(VideoPlayerState.Ended)
            playbackEnded.broadcast(PresenterEvent.PlaybackEnded)
        }
    }
    // endregion

    override fun onOverlayAction(action: String) = actionEvents.onNext(action)

    override fun adBreakRelay() = adBreaks

    override fun adEventRelay() = adEvents

    override fun adEvents(): Observable<AdEvent> = adEvents.observe()

    private fun startSession() {
        positionMs = 0L
        currentBreak = null
        metadata.onNext(MediaContent.Metadata())
        playbackStarts.onNext(PlayerEvent.Signal)
        buffered.onNext(PlayerEvent.Signal)
        states.onNext(if (playWhenReady) VideoPlayerState.Playing else VideoPlayerState.Paused)
        resolveCurrentItem()
    }

    /** Asks the resolver for the current item's playback info (a channel's when live). */
    private fun resolveCurrentItem() {
        resolution?.dispose()
        awaitingNetwork = false
        val api = resolver as? SonicAPI ?: return
        val item = currentItem() ?: return
        val playbackInfo = if (item.metadata?.mediaType == MediaType.Live) {
            api.getChannelPlayback(item.videoId, false).map { }
        } else {
            api.getPlaybackV2(item.videoId, false).map { }
        }
        resolution = playbackInfo.firstOrError()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { contentResults.onNext(ContentResolverResult.Resolved) },
                {
                    awaitingNetwork = it is IOException
                    contentResults.onNext(ContentResolverResult.Error(it))
                }
            )
    }
}
