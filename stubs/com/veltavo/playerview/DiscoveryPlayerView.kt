// Stand-in for the video player SDK's player views (the ExoPlayer-based engine is not served by any
// registry and is not rebuilt). It keeps the video's frame, a resume and the item asked to play,
// before it has a player. On initialize the view lays out the SDK's player layout (the app's
// player_view: the project's DiscoveryMediaPlayerView with its controls and overlays), binds the
// session's stand-in DiscoveryPlayer to it and hands it the items and its full-screen mode; it keeps
// the playlist and its modes and reports the player's states, its completed items and the play-next
// overlay's taps.
// The session has one player: the view that initializes it, or is resumed (or its lifecycle is)
// while another view holds it, takes it and plays on with its own items at the item and position it
// had reached; a view it no longer serves reports none of its states and passes nothing to it, and
// its error handling hears none of the player's results.
// Nothing is decoded or shown of any video. As the SDK does, it starts the session's error handling
// (the layout's error view, PlayerErrorHandler, told when the network returns) and cast plug-ins.
package com.veltavo.playerview

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.veltavo.cast.CastErrorHandler
import com.veltavo.cast.ads.CastAdsHandler
import com.veltavo.di.KoinProvider
import com.veltavo.di.playerSession
import com.veltavo.errors.BaseErrorView
import com.veltavo.errors.ErrorView
import com.veltavo.errors.PlayerErrorCallbacks
import com.veltavo.errors.PlayerErrorHandler
import com.veltavo.errors.PlayerView
import com.veltavo.playnext.PlayNextEvent
import com.veltavo.scigo.R
import com.veltavo.utils.connectivity.ConnectivityProvider
import com.veltavo.videoplayer.DiscoveryPlayer
import com.veltavo.videoplayer.common.contentmodel.MediaItem
import com.veltavo.videoplayer.common.contentmodel.StartPosition
import com.veltavo.videoplayer.common.core.FullscreenMode
import com.veltavo.videoplayer.common.core.PictureInPictureState
import com.veltavo.videoplayer.common.core.PlaybackStopReason
import com.veltavo.videoplayer.common.core.PlayerState
import com.veltavo.videoplayer.common.core.SourceType
import com.veltavo.videoplayer.common.core.VideoPlayerState
import com.veltavo.videoplayer.common.events.VideoCompleteEvent
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import org.koin.core.parameter.parametersOf

class PlayerConfig(val isFirstItemLocked: Boolean) {
    fun isLive(): Boolean = isFirstItemLocked
    fun playbackOptions(): Map<String, Any> = emptyMap()
    fun audioOptions(): Map<String, Any> = emptyMap()
    fun adOptions(): Map<String, Any> = emptyMap()
    fun captionsEnabled(): Boolean? = null
    fun preferredTextLanguage(): String? = null
    fun startPosition(): StartPosition = StartPosition.Default
}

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
) : FrameLayout(context, attrs, defStyleAttr), PlayerView {
    private val playlist = mutableListOf<MediaItem>()
    private var current = -1
    private var positionMs = 0L
    private val fullscreenModes = BehaviorSubject.createDefault(FullscreenMode.Windowed)
    private val playerStates = PublishSubject.create<VideoPlayerState>()
    private val playNextEvents = PublishSubject.create<PlayNextEvent>()
    private val viewCreatedCallbacks = mutableListOf<(View) -> Unit>()
    private val playerSubscriptions = CompositeDisposable()
    private val retries = PublishSubject.create<Unit>()
    private val upNextClicks = PublishSubject.create<MediaItem>()
    private val videoCompletions = PublishSubject.create<VideoCompleteEvent>()

    /** The player layout once laid out, with the session's player view in it. */
    var playerViewRoot: View? = null
        private set
    val mediaPlayerView: DiscoveryMediaPlayerView?
        get() = playerViewRoot?.findViewById(R.id.player_media_view)
    val player: DiscoveryPlayer?
        get() = mediaPlayerView?.discoveryPlayer

    /** The session's player while it serves this view; none once another view has taken it. */
    protected val servedPlayer: DiscoveryPlayer?
        get() = player?.takeIf { it.servedView === this }

    /** The lifecycle the view was initialized with, which the player follows while it serves the view. */
    private var lifecycleOwner: LifecycleOwner? = null

    /** The view's lifecycle resumed while another view holds the player: the view takes it back. */
    private val takeBack = LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_RESUME && player?.servedView !== this) onResume()
    }

    private val measureHelper = MeasureHelper(this)

    /** The view keeps the video's frame (16:9; in landscape the screen's height) before its player is laid out in it. */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) = measureHelper.resolveMeasureSpecs(widthMeasureSpec, heightMeasureSpec)
        .let { super.onMeasure(it.widthMeasureSpec(), it.heightMeasureSpec()) }

    fun initialize(
        items: List<MediaItem>,
        lifecycleOwner: LifecycleOwner,
        resolver: Any,
        plugins: List<Any>,
        configuration: PlayerConfiguration
    ) {
        playlist.clear()
        playlist.addAll(items)
        val start = indexPending.takeIf { it in items.indices } ?: 0
        current = if (items.isEmpty()) -1 else start
        indexPending = -1
        val laidOut = playerViewRoot
        val root = laidOut ?: LayoutInflater.from(context).inflate(R.layout.player_view, this, false).also {
            addView(it)
            playerViewRoot = it
        }
        val mediaView = mediaPlayerView ?: return
        val player = mediaView.discoveryPlayer
        player.servedView = this
        mediaView.bindPlayer(lifecycleOwner, configuration.playerConfig)
        mediaView.overlayViewCoordinator.bindOverlays(root, lifecycleOwner)
        this.lifecycleOwner = lifecycleOwner
        lifecycleOwner.lifecycle.addObserver(takeBack)
        // The player's states, events and the view's modes pass only while the player serves this view.
        val served = { _: Any -> player.servedView === this }
        playerSubscriptions.clear()
        playerSubscriptions.addAll(
            player.getPlayerStateObservable().filter(served).subscribe {
                current = player.currentIndex()
                positionMs = player.currentPositionMs()
                playerStates.onNext(it)
            },
            player.positionChanges().filter(served).subscribe { positionMs = it },
            player.playNextEvents().observe().filter(served).subscribe(playNextEvents::onNext),
            player.upNextClicks().filter(served).subscribe(upNextClicks::onNext),
            player.completions().filter(served).subscribe { videoCompletions.onNext(VideoCompleteEvent(shouldPlayNext = true)) },
            fullscreenModes.filter(served).subscribe(player::setFullscreenMode)
        )
        if (laidOut == null) startSession(root, lifecycleOwner)
        player.setResolver(resolver)
        player.load(items, start)
        if (resumePending) {
            resumePending = false
            player.resume()
        }
        viewCreatedCallbacks.forEach { it(root) }
    }

    /** The session's error handling over the layout's error view, and its cast plug-ins. */
    private fun startSession(root: View, lifecycleOwner: LifecycleOwner) {
        val session = KoinProvider.getKoin(context).playerSession()
        (root.findViewById<View>(R.id.player_error_view) as? ErrorView)?.let { errorView ->
            val errorHandler = session.get<PlayerErrorHandler> { parametersOf(this, errorView) }
            (errorView as? BaseErrorView)?.callbacks = errorHandler
            errorHandler.attachLifecycle(lifecycleOwner.lifecycle)
            errorHandler.retryObservable.subscribe(retries::onNext)
            val connectivity = session.get<ConnectivityProvider>()
            connectivity.registerCallback(lifecycleOwner.lifecycle, NetworkReturn(connectivity, errorHandler))
        }
        session.get<CastErrorHandler>().bindLifecycle(lifecycleOwner.lifecycle)
        session.get<CastAdsHandler>().bindLifecycle(lifecycleOwner.lifecycle)
    }

    fun onPlayerViewCreated(callback: (View) -> Unit) {
        viewCreatedCallbacks.add(callback)
        playerViewRoot?.let(callback)
    }

    fun doOnPlayerViewCreated(callback: (View) -> Unit) = onPlayerViewCreated(callback)

    fun isInitialized(): Boolean = current >= 0

    /** The item the player plays (it may have moved on by itself), else the view's. */
    fun getCurrentItem(): MediaItem? = servedPlayer?.currentItem() ?: playlist.getOrNull(current)

    fun hasNextItem(): Boolean = servedPlayer?.nextItem() != null

    fun addToPlaylist(item: MediaItem) {
        playlist.add(item)
        servedPlayer?.addToPlaylist(item)
    }

    fun playNext(sourceType: SourceType) {
        val next = servedPlayer?.nextItem() ?: return
        next.metadata?.sourceType = sourceType
        servedPlayer?.playNext()
    }

    fun updateSourceType(sourceType: SourceType) {
        getCurrentItem()?.metadata?.sourceType = sourceType
    }

    /** Metadata the page knows of the item, kept for the player's next item. */
    fun updateMetadata(metadata: Any?) {
        getCurrentItem()?.metadata?.extras?.set("PAGE_METADATA", metadata)
    }

    fun setFullscreenMode(mode: FullscreenMode, orientation: Int = -1) = fullscreenModes.onNext(mode)

    fun getFullscreenModeObservable(): Observable<FullscreenMode> = fullscreenModes

    fun getPlayerStateObservable(): Observable<VideoPlayerState> = playerStates

    fun getOverlayPlayNextEvents(): Observable<PlayNextEvent> = playNextEvents

    /** Whether a tap on the player should take the focus off its controls (touch screens: no). */
    fun getClearFocusEvents(): Observable<Boolean> = Observable.just(false)

    fun getRetryObservable(): Observable<Unit> = retries

    fun getUpNextClickedObservable(): Observable<MediaItem> = upNextClicks

    fun getVideoCompletedObservable(): Observable<VideoCompleteEvent> = videoCompletions

    /** Plays the current item again. */
    override fun retry() {
        hideError()
        servedPlayer?.retry()
        retries.onNext(Unit)
    }

    override fun hideError() {
        playerViewRoot?.findViewById<View>(R.id.player_error_view)?.visibility = View.GONE
    }

    /** Offline, playback pauses; back online with a retry pending, the item plays again. */
    override fun updateOnlineState(retryPending: Boolean, isOnline: Boolean) {
        if (!isOnline) servedPlayer?.pause() else if (retryPending) retry()
    }

    /** An item asked to play before the view has its items: it plays first once they come. */
    private var indexPending = -1

    /** Plays the playlist's item at [index]. */
    fun playAtIndex(index: Int) {
        if (playlist.isEmpty()) indexPending = index
        if (index in playlist.indices) {
            current = index
            servedPlayer?.playAt(index)
        }
    }

    fun stop(reason: PlaybackStopReason) {
        servedPlayer?.stop()
    }

    /** Leaves the player: out of full screen, playback stopped. */
    fun exitPlayer() {
        fullscreenModes.onNext(FullscreenMode.Windowed)
        servedPlayer?.stop()
    }

    /** A resume asked before the view has its player: the items the view is then given play. */
    private var resumePending = false

    fun onPause() {
        resumePending = false
        servedPlayer?.pause()
    }

    /** Resumed while another view holds the player, the view takes it back with its items, at the item and position it had reached, and follows its lifecycle again. */
    fun onResume() {
        val player = player
        resumePending = player == null
        if (player != null && player.servedView !== this && current >= 0) {
            player.servedView = this
            player.load(playlist, current, positionMs)
            lifecycleOwner?.let { player.bindLifecycle(it.lifecycle) }
        }
        servedPlayer?.resume()
    }

    /** Tells the error handling when the device is online again after it was not. */
    private inner class NetworkReturn(
        private val connectivity: ConnectivityProvider,
        private val callbacks: PlayerErrorCallbacks
    ) : ConnectivityManager.NetworkCallback() {
        private var online = connectivity.isConnected()

        override fun onAvailable(network: Network) = onChange()
        override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) = onChange()
        override fun onLost(network: Network) = onChange()

        private fun onChange() {
            post {
                val wasOnline = online
                online = connectivity.isConnected()
                if (online && !wasOnline) callbacks.onConnectivityChanged()
            }
        }
    }

    fun release() {
        playlist.clear()
        current = -1
        lifecycleOwner = null
        playerSubscriptions.clear()
        mediaPlayerView?.scope?.close()
        playerViewRoot?.let(::removeView)
        playerViewRoot = null
    }
}

/** The player view a page shows, with the controls the page drives. */
open class BasePlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : DiscoveryPlayerView(context, attrs, defStyleAttr) {
    private var lastState: PlayerState = PlayerState.Idle
    val playerState: PlayerState
        get() = lastState

    init {
        getPlayerStateObservable().subscribe {
            lastState = when (it) {
                VideoPlayerState.Playing -> PlayerState.Playing
                VideoPlayerState.Paused -> PlayerState.Paused
                else -> PlayerState.Idle
            }
        }
    }

    fun play() {
        servedPlayer?.play()
    }

    fun pause() {
        servedPlayer?.pause()
    }

    fun setPictureInPictureState(state: PictureInPictureState) {}

    fun applyScreenOrientation(orientation: Int) {}
}
