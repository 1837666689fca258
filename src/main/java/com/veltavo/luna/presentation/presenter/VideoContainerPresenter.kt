/*
 * Drives a DiscoveryPlayerView. It turns videos, video ids or a channel into MediaItem lists,
 * starts the player once the user's player attributes and partner data arrive, and queues the next
 * video as playback goes on. attachPlayer must run first: discoveryPlayerView is lateinit and
 * nearly every method reads it. playerErrorSubscribe then wires the view's error, retry, state,
 * up-next and completion streams, and playerErrorUnsubscribe tears all of that down. The
 * next-video repository is shared state: up-next and completion handlers set its sourceType, the
 * next load reads it, and its nextVideo decides whether a series page is requested through
 * templateListener.
 */
package com.veltavo.luna.presentation.presenter

import android.widget.ToggleButton
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleObserver
import com.veltavo.common.isNotNull
import com.veltavo.luna.data.contentresolver.ContentResolver
import com.veltavo.luna.data.models.ContentType
import com.veltavo.luna.data.models.NetworkInfo2
import com.veltavo.luna.data.models.Partner
import com.veltavo.luna.data.models.PlaybackKind
import com.veltavo.luna.data.models.PlayerUserAttributes
import com.veltavo.luna.data.models.Video
import com.veltavo.luna.di.KoinAware
import com.veltavo.luna.domain.repository.NextVideoRepository
import com.veltavo.luna.features.LunaFeatures
import com.veltavo.luna.presentation.VideoContainerView
import com.veltavo.luna.features.PlayerFeature
import com.veltavo.luna.features.UserFeature
import com.veltavo.luna.features.purchase.PurchaseFeature
import com.veltavo.luna.features.videoplugins.VideoPlugins
import com.veltavo.luna.presentation.player.userpreferences.PlayerPreferences
import com.veltavo.luna.presentation.player.userpreferences.UserPreferences
import com.veltavo.luna.presentation.viewmodel.AuthMode
import com.veltavo.luna.templateengine.PageLoadRequest
import com.veltavo.luna.templateengine.PageLoadRequestContext
import com.veltavo.luna.templateengine.PageMapper
import com.veltavo.luna.templateengine.PageRequestListener
import com.veltavo.luna.utils.LunaOrientationListener
import com.veltavo.luna.utils.LunaOrientationListener.Orientation
import com.veltavo.luna.utils.formatSubtitle
import com.veltavo.playerview.DiscoveryPlayerView
import com.veltavo.playerview.PlayerConfiguration
import com.veltavo.scigo.R
import com.veltavo.videoplayer.common.contentmodel.MediaItem
import com.veltavo.videoplayer.common.contentmodel.StartPosition
import com.veltavo.videoplayer.common.core.FullscreenMode
import com.veltavo.videoplayer.common.core.MediaType
import com.veltavo.videoplayer.common.core.SourceType
import com.veltavo.videoplayer.common.core.VideoPlayerState
import com.veltavo.videoplayer.common.events.VideoCompleteEvent
import com.veltavo.videoplayer.common.utils.PlayerErrorType
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import org.koin.core.component.inject
import timber.log.Timber

/**
 * The disposables passed in (or the default new one) hold every subscription this instance makes.
 * They are cleared, not disposed, so they can be reused after a re-attach.
 */
class VideoContainerPresenter(
    private val disposables: CompositeDisposable = CompositeDisposable()
) : KoinAware, VideoPresenter, LifecycleObserver {

    /**
     * Carries true when playback is refused as not entitled, and false when the user asks for a
     * retry.
     */
    private val playerErrorLoginSubject = io.reactivex.subjects.PublishSubject.create<Boolean>()

    /**
     * distinctUntilChanged plus the true filter makes repeated refusals launch purchase only once
     * until a retry resets the subject. For example, true, true gives one launch, while true,
     * false, true gives two. autoConnect connects on the first subscriber and shares the stream
     * after that.
     */
    val playerErrorObservable: Observable<Boolean> = playerErrorLoginSubject
        .distinctUntilChanged()
        .filter { it }
        .publish()
        .autoConnect()

    lateinit var discoveryPlayerView: DiscoveryPlayerView

    var templateListener: PageRequestListener? = null

    var lifecycleOwner: LifecycleOwner? = null

    private val authFeature: LunaFeatures by inject()

    val playerFeature: PlayerFeature by inject()

    val nextVideoRepository: NextVideoRepository by inject()

    var isAutoPlayEnabled = true
    var isEndCardEnabled = true

    /**
     * Receives the orientation as an Android screen-orientation int from toOrientationValue, plus
     * the listener's shouldHandle flag.
     */
    var orientationCallback: ((Int, Boolean) -> Unit)? = null

    override fun onOrientationChanged(
        orientation: LunaOrientationListener.Orientation,
        shouldHandle: Boolean
    ) {
        orientationCallback?.invoke(toOrientationValue(orientation), shouldHandle)
    }

    /**
     * Passing an orientation here also drops the player back to windowed mode.
     */
    override fun setOrientation(orientation: Int) {
        discoveryPlayerView.setFullscreenMode(FullscreenMode.Windowed, orientation)
    }

    override fun requestFullscreen() {
        discoveryPlayerView.setFullscreenMode(FullscreenMode.Fullscreen)
    }

    val contentResolver: ContentResolver by inject()

    val videoPlugins: VideoPlugins by inject()

    val purchaseFeature: PurchaseFeature by inject()

    private val userFeature: UserFeature by inject()

    /**
     * Reading userFeature here resolves the lazy injection as soon as the presenter is
     * constructed.
     */
    private val playerPreferences: PlayerPreferences = PlayerPreferences(userFeature)

    private val userPreferences: UserPreferences = UserPreferences(userFeature)

    /**
     * Keeps the pending attribute load so a newer loadMediaItems call can cancel it before it
     * starts the player a second time.
     */
    private var attributesDisposable: Disposable? = null

    fun attachPlayer(discoveryPlayerView: DiscoveryPlayerView, lifecycleOwner: LifecycleOwner) {
        this.discoveryPlayerView = discoveryPlayerView
        this.lifecycleOwner = lifecycleOwner
    }

    /**
     * Live and Vod keep the user's choice, or Default when there is none. Every other kind that
     * PlaybackKind.from yields, including whatever a missing videoType maps to, restarts at
     * position 0.
     */
    fun resolveStartPosition(
        video: Video,
        startPositionSelectedByUser: StartPosition?
    ): StartPosition = when (PlaybackKind.from(video.videoType ?: "")) {
        PlaybackKind.Live, PlaybackKind.Vod -> startPositionSelectedByUser ?: StartPosition.Default
        else -> StartPosition.Position(0L)
    }

    /**
     * Live videos are keyed by their channel's id and other videos by their own id. A missing id
     * becomes an empty string, so no item is ever dropped.
     */
    fun Video.toMediaItem(
        startPosition: StartPosition = StartPosition.Default
    ): MediaItem = MediaItem(
        videoId = when {
            // For example, a live video whose channel id is "c1" gets videoId "c1" whatever its
            // own id is.
            isLive -> channel?.id ?: ""
            else -> id ?: ""
        },
        metadata = MediaItem.Metadata(
            title = title ?: "",
            subtitle = formatSubtitle(this),
            mediaType = if (isLive) MediaType.Live else MediaType.Vod,
            startPosition = resolveStartPosition(this, startPosition),
            imageUrl = images.firstOrNull()?.url ?: "",
            extras = mutableMapOf(
                "SEASON_NUMBER" to seasonNumber,
                "EPISODE_NUMBER" to episodeNumber
            )
        )
    )

    /**
     * A null channel or a channel without an id loads an empty list. A deeplink marks the item
     * AUTO and anything else marks it USER, without consulting the next-video repository.
     */
    override fun loadChannel(channel: NetworkInfo2?, fromDeeplinkedPageLoad: Boolean) {

        val metadata = MediaItem.Metadata(
            title = channel?.name ?: "",
            mediaType = MediaType.Live).apply {
            sourceType = if (fromDeeplinkedPageLoad) SourceType.AUTO else SourceType.USER
        }
        loadMediaItems(channel?.id?.let { listOf(MediaItem(videoId = it, metadata = metadata)) } ?: listOf())
    }

    override fun loadVideo(video: Video, fromDeeplinkedPageLoad: Boolean, watchFromStart: Boolean) {
        loadVideoList(listOf(video), fromDeeplinkedPageLoad, watchFromStart)
    }

    /**
     * A null id still goes through loadVideoIdList, as an empty list.
     */
    override fun loadVideoById(videoId: String?, fromDeeplinkedPageLoad: Boolean) {
        videoId?.let { loadVideoIdList(listOf(it), fromDeeplinkedPageLoad) }
            ?: loadVideoIdList(listOf(), fromDeeplinkedPageLoad)
    }

    /**
     * watchFromStart asks for FromStart, but resolveStartPosition keeps it only for Live and Vod
     * videos.
     */
    override fun loadVideoList(videos: Collection<Video>, fromDeeplinkedPageLoad: Boolean, watchFromStart: Boolean) {
        val startPosition = if (watchFromStart) {
            StartPosition.FromStart
        } else {
            StartPosition.Default
        }
        val mediaItemList = videos.mapIndexed { index, video ->
            video.toMediaItem(startPosition).apply {
                // Only the first item gets a source type, because it is the one that starts
                // playback.
                if (index == 0) {
                    this.metadata?.sourceType = getInitialSourceType(fromDeeplinkedPageLoad)
                }
            }
        }
        loadMediaItems(mediaItemList)
    }

    /**
     * These items carry only an id and empty metadata, so the title, image and start position are
     * left for the player's content resolver to supply.
     */
    override fun loadVideoIdList(videoIds: List<String>, fromDeeplinkedPageLoad: Boolean) {
        val mediaItemList = videoIds.mapIndexed { index, id ->
            val metadata = MediaItem.Metadata()
            if (index == 0) {
                metadata.sourceType = getInitialSourceType(fromDeeplinkedPageLoad)
            }
            MediaItem(videoId = id, metadata = metadata)
        }
        loadMediaItems(mediaItemList)
    }

    /**
     * Outside a deeplink this reuses whatever sourceType playNextVideo or onVideoCompleted last
     * stored, such as END_CARD or CONTINUOUS.
     */
    fun getInitialSourceType(fromDeeplinkedPageLoad: Boolean) =
        if (fromDeeplinkedPageLoad) {
            SourceType.AUTO
        } else {
            nextVideoRepository.sourceType
        }

    /**
     * Before the player is initialized, this fetches attributes and partners and then starts
     * playback. Once it is initialized, the items themselves are not loaded, and only the first
     * item's source type reaches the player.
     */
    fun loadMediaItems(mediaItemList: List<MediaItem>) {
        if (isPlayerNotReady()) {
            val playerUserAttributesObservable = userPreferences.observePlayerUserAttributes()
            // A failed partner lookup becomes an empty list, so only a failure of the attributes
            // stream reaches onUserAttributesError.
            val partners = userFeature.partners().onErrorReturnItem(listOf())
            attributesDisposable?.dispose()
            // Only the first partner supplies the logo. The pair is delivered on the main thread,
            // where the player is initialized.
            attributesDisposable = playerUserAttributesObservable.zipWith(
                partners,
                BiFunction { playerUserAttributes: PlayerUserAttributes, partnerList: List<Partner> ->
                    Pair(
                        playerUserAttributes,
                        partnerList.firstOrNull()
                    )
                }
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    onUserAttributesLoaded(mediaItemList, it)
                }, {
                    onUserAttributesError(mediaItemList, it)
                })
                .addTo(disposables)
        } else {
            mediaItemList.firstOrNull()?.metadata?.let {
                discoveryPlayerView.updateSourceType(it.sourceType)
            }
        }
    }

    /**
     * Throws if attachPlayer has not run yet, because discoveryPlayerView is lateinit.
     */
    fun isPlayerNotReady() = !discoveryPlayerView.isInitialized()

    override val fullscreenModeObservable: Observable<FullscreenMode>
        get() = discoveryPlayerView.getFullscreenModeObservable()

    /**
     * With no lifecycle owner the player is not initialized, but the next-video fetch below still
     * runs.
     */
    fun playMediaItems(
        mediaItemList: List<MediaItem>,
        playerUserAttributes: PlayerUserAttributes = PlayerUserAttributes(),
        partnerLogoUrl: String? = null
    ) {
        lifecycleOwner?.let { lifecycleOwner ->
            discoveryPlayerView.initialize(
                mediaItemList,
                lifecycleOwner,
                contentResolver.resolver(),
                videoPlugins.plugins(),
                PlayerConfiguration(
                    playerFeature.getPlayerConfig(mediaItemList.isFirstItemLocked()),
                    playerUserAttributes.audioLanguage,
                    playerUserAttributes.subtitleLanguage,
                    playerUserAttributes.closedCaptionLanguage,
                    playerUserAttributes.userType,
                    partnerLogoUrl
                )
            )
        }
        if (isAutoPlayEnabled) {
            fetchNextVideo(mediaItemList.firstOrNull())
        }
    }

    /**
     * True when the player has nothing queued after the current item and a template listener
     * exists. In that case the next video opens as a page instead of inside the player.
     */
    fun isAutoPlayAvailable() = !discoveryPlayerView.hasNextItem() && templateListener.isNotNull()

    fun playNextVideo(upNext: MediaItem) {
        // Stored before branching so that whichever path loads the next item records it as coming
        // from the end card.
        nextVideoRepository.sourceType = SourceType.END_CARD
        if (isAutoPlayAvailable()) {
            launchTemplateVideo()
        } else {
            if (isEndCardEnabled)
                discoveryPlayerView.playNext(sourceType = SourceType.END_CARD)
            if (isAutoPlayEnabled) {
                // The item tapped, which plays next: without the end card (a playlist) its own
                // presenter moves on to it only after this.
                fetchNextVideo(upNext)
            }
        }
    }

    fun onPlayerStateChanged(videoPlayerState: VideoPlayerState) {
        Timber.d("Player state changed [$videoPlayerState]")
        when (videoPlayerState) {
            is VideoPlayerState.Error -> {
                onPlayerError(videoPlayerState.errorType)
            }
            else -> { }
        }
    }

    /**
     * Only a not-entitled playback error is acted on. It pushes true toward the purchase flow, and
     * every other error is ignored here.
     */
    fun onPlayerError(playerErrorType: PlayerErrorType) = when (playerErrorType) {
        is PlayerErrorType.Playback.NotEntitled -> playerErrorLoginSubject.onNext(true)
        else -> Unit
    }

    /**
     * Does nothing when no lifecycle owner is attached. Subscribing to playerErrorObservable here
     * is what connects its shared stream.
     */
    fun playerErrorSubscribe() {
        if (isLifecycleAttached()) {
            disposables.addAll(
                playerErrorObservable.subscribe(::onPurchaseRequested),
                discoveryPlayerView.getRetryObservable().subscribe(::onRetryRequested),
                discoveryPlayerView.getPlayerStateObservable().subscribe(::onPlayerStateChanged),
                discoveryPlayerView.getUpNextClickedObservable().subscribe(::onUpNextClicked),
                discoveryPlayerView.getVideoCompletedObservable().subscribe(::onVideoCompleted)
            )
            playerPreferences.attach(discoveryPlayerView)
        }
    }

    /**
     * The source type is stored before branching so the next load is recorded as continuous play.
     * With no nextVideo in the repository, fetchNextVideo receives null and only logs.
     */
    fun onVideoCompleted(videoCompleteEvent: VideoCompleteEvent) {
        if (videoCompleteEvent.shouldPlayNext) {
            nextVideoRepository.sourceType = SourceType.CONTINUOUS
            if (isAutoPlayAvailable()) {
                launchTemplateVideo()
            } else if (isAutoPlayEnabled) {
                fetchNextVideo(nextVideoRepository.nextVideo?.let {
                    it.toMediaItem()
                })
            }
        }
    }

    /**
     * Emits each next video that fetchNextVideo receives, just before it is appended to the
     * player's playlist.
     */
    val videoSubject: io.reactivex.subjects.PublishSubject<Video> = io.reactivex.subjects.PublishSubject.create<Video>()

    /**
     * A null item has no mediaType, so it passes the Live check, but the safe call then skips the
     * fetch. Live items are skipped too, and both cases end in the verbose log.
     */
    fun fetchNextVideo(mediaItem: MediaItem?) {
        mediaItem
            .takeIf { mediaItem?.metadata?.mediaType != MediaType.Live }
            ?.let { video ->
                nextVideoRepository.fetchNextVideo(video.videoId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        videoSubject.onNext(it)
                        discoveryPlayerView.addToPlaylist(it.toMediaItem())
                    }) { error ->
                        Timber.e(error, "Failed to fetch next video for [${video.videoId}]")
                    }
                    .addTo(disposables)
            }
            ?: Timber.v("Fetching next video for [${mediaItem?.videoId}] skipped")
    }

    fun List<MediaItem>.isFirstItemLocked() =
        firstOrNull()?.metadata?.mediaType == MediaType.Live

    fun isLifecycleAttached() = lifecycleOwner.isNotNull()

    /**
     * Clearing lifecycleOwner first makes a second call a no-op. The player view is released last,
     * after its streams are unsubscribed.
     */
    fun playerErrorUnsubscribe() {
        if (isLifecycleAttached()) {
            lifecycleOwner = null
            disposables.clear()
            playerPreferences.detach()
            discoveryPlayerView.release()
        }
    }

    /**
     * Lets the next not-entitled error pass distinctUntilChanged again.
     */
    fun resetPlayerError() {
        playerErrorLoginSubject.onNext(false)
    }

    /**
     * Does nothing without a nextVideo, or when the player already has a queued item. Only Series
     * content leads to a page request, keyed by the series id, and the series name, or an empty
     * string, serves as the page type.
     */
    fun launchTemplateVideo() {
        nextVideoRepository.nextVideo?.let { nextVideo ->
            if (isAutoPlayAvailable()) {
                val nextContentType: ContentType = nextVideo.contentType
                if (nextContentType is ContentType.Series) {
                    val request = PageLoadRequest(
                        pageId = nextContentType.id,
                        context = PageLoadRequestContext.VideoPage(PageMapper.fromVideo(nextVideo)),
                        pageType = nextVideo.seriesInfo?.name ?: ""
                    )
                    templateListener?.onPageRequested(request)
                }
            }
        }
    }

    fun launchLoginFlow() {
        if (authFeature.isEnabled()) {
            authFeature.launchLogin(discoveryPlayerView.context, AuthMode.Login)
        }
    }

    /**
     * The first branch needs purchase disabled while login is enabled and the current user is
     * anonymous. Purchase that is enabled always takes the purchase path.
     */
    fun launchPurchaseFlow() {
        when {
            !purchaseFeature.isEnabled() && isPurchaseConfigured() -> {
                Timber.d("Purchase not configured for this brand yet, and use is anonymous so using login flow")
                launchLoginFlow()
            }
            purchaseFeature.isEnabled() -> {
                // Subscribed before the purchase screen opens, so the retry chain is already
                // waiting when the purchase flow starts.
                subscribePurchaseState()
                purchaseFeature.launchPurchase(discoveryPlayerView.context)
            }
            else -> {
                Timber.d("Logged in user does not have access to content and is not able to purchase")
            }
        }
    }

    fun isPurchaseConfigured() = authFeature.isEnabled() && authFeature.currentUserState().isAnonymous()

    fun subscribePurchaseState() {
        val subscription = purchaseFeature.purchaseStateObservable()
            .skipWhile { true }
            .filter { false }
            .take(1)
            .flatMapCompletable {
                // retry() runs inside Completable.create, so an exception it throws reaches
                // logRetryFailure instead of escaping the stream.
                Completable.create { emitter ->
                    runCatching {
                        discoveryPlayerView.retry()
                    }.onFailure {
                        emitter.onError(it)
                    }.onSuccess {
                        emitter.onComplete()
                    }
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                logRetrySucceeded()
            }, {
                logRetryFailure(it)
            })
        subscription.addTo(disposables)
    }

    fun toOrientationValue(orientation: LunaOrientationListener.Orientation) = when (orientation) {
        is Orientation.Portrait.PortraitUp -> 1 // ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        is Orientation.Portrait.PortraitDown -> 9 // ActivityInfo.SCREEN_ORIENTATION_PORTRAIT_REVERSE
        is Orientation.Landscape.LandscapeLeft -> 0 // ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        is Orientation.Landscape.LandscapeRight -> 8 // ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
    }

    /**
     * Falls back to default attributes and no partner logo, so playback still starts.
     */
    private fun onUserAttributesError(mediaItemList: List<MediaItem>, error: Throwable) {
        Timber.e(error, "Failed to get list of default audio languages and partners list")
        playMediaItems(mediaItemList)
    }

    private fun logRetryFailure(error: Throwable) {
        Timber.e(error, "User purchase state is subscribed but video playback retry failed")
    }

    private fun onPurchaseRequested(it: Boolean) {
        launchPurchaseFlow()
    }

    private fun onUpNextClicked(upNext: MediaItem) {
        playNextVideo(upNext)
    }

    private fun logRetrySucceeded() {
        Timber.i("User purchase state is subscribed and video playback retry succeeded")
    }

    /**
     * The Unit from the retry stream is ignored. A retry only re-arms the not-entitled error.
     */
    private fun onRetryRequested(unit: Unit) {
        resetPlayerError()
    }

    private fun onUserAttributesLoaded(
        mediaItemList: List<MediaItem>,
        attributesPartnerPair: Pair<PlayerUserAttributes, Partner?>
    ) {
        val (userAttributes, partner) = attributesPartnerPair
        // Logo is used first, if its null of blank, then backgroundImageUrl is used
        val partnerLogoUrl: String? = partner?.logoUrl.takeIf { !it.isNullOrBlank() } ?: partner?.backgroundImageUrl
        playMediaItems(mediaItemList, userAttributes, partnerLogoUrl)
    }

    companion object {
        /** The container's full-screen button shows the player's mode and puts it into full screen and back. */
        fun VideoContainerView.configure() = onPlayerViewCreated { playerView ->
            playerView.findViewById<ToggleButton>(R.id.fullscreen_toggle)?.let { toggle ->
                getFullscreenModeObservable().subscribe { toggle.isChecked = it == FullscreenMode.Fullscreen }
                // By the time the click listener runs, the ToggleButton has already flipped
                // isChecked, so a checked toggle requests Fullscreen and an unchecked one requests
                // Windowed.
                toggle.setOnClickListener { setFullscreenMode(if (toggle.isChecked) FullscreenMode.Fullscreen else FullscreenMode.Windowed) }
            }
        }
    }
}
