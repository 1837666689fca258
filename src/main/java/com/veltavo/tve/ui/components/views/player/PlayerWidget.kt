/*
 * Hosts a video player inside a bindable widget and drives it from a collection item. bind picks
 * video or live-channel playback from the item's template, hands it to the video container and
 * reports a player-loaded event. init wires observers bound to the lifecycle owner (partner logo,
 * play-next visibility, reset requests, metadata). Once the inner player view exists, it sets up
 * cast, back, click, focus and accessibility behavior on that view. Rx subscriptions share one
 * CompositeDisposable, and binding and playerFocusChangeListener come from getBindingView, so they
 * must exist before init calls setupPlayer, which reads them.
 */
package com.veltavo.tve.ui.components.views.player

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ToggleButton
import androidx.annotation.VisibleForTesting
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import io.reactivex.rxkotlin.addTo
import com.veltavo.android.events.payloads.enums.CastType
import com.veltavo.luna.data.models.ComponentItem
import com.veltavo.luna.data.models.ContentTemplate
import com.veltavo.luna.data.models.LiveChannel
import com.veltavo.luna.data.models.NetworkInfo2
import com.veltavo.luna.data.models.PageTarget
import com.veltavo.luna.templateengine.PageLoadRequest
import com.veltavo.luna.templateengine.PageRequestListener
import com.veltavo.luna.presentation.presenter.VideoContainerPresenter
import com.veltavo.playerview.DiscoveryPlayerView
import com.veltavo.playnext.PlayNextEvent
import com.veltavo.scigo.R
import com.veltavo.tve.apptentive.ApptentiveManager
import com.veltavo.tve.cast.CastContextProvider
import com.veltavo.tve.databinding.PlayerWidgetBinding
import com.veltavo.tve.domain.model.AuthState
import com.veltavo.tve.domain.usecases.AuthUseCase
import com.veltavo.tve.domain.usecases.SignInSuccessState
import com.veltavo.tve.eventmanager.componenteventtriggers.PlayerComponentEventTracker
import com.veltavo.tve.eventmanager.componenteventtriggers.PlayerStates
import com.veltavo.tve.extensions.getPartnerLogoContentDescription
import com.veltavo.tve.extensions.isLiveContent
import com.veltavo.tve.extensions.updateAccessibleName
import com.veltavo.tve.presentation.AuthSessionHandler
import com.veltavo.tve.presentation.utils.isFullscreen
import com.veltavo.tve.presentation.utils.supportsPictureInPicture
import com.veltavo.tve.presentation.viewmodel.AuthViewModel
import com.veltavo.tve.presentation.viewmodel.CastButtonViewModel.CastButtonState
import com.veltavo.tve.presentation.viewmodel.toCastButtonState
import com.veltavo.tve.ui.components.presenters.CollectionPresenter
import com.veltavo.tve.ui.components.presenters.MetaDataWatcher
import com.veltavo.tve.ui.components.utils.ClickAction
import com.veltavo.tve.ui.components.views.BindableWidget
import com.veltavo.tve.ui.components.views.bindImageUrl
import com.veltavo.tve.utils.UpNextTracker
import com.veltavo.videoplayer.common.core.PlaybackStopReason
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.core.component.inject
import timber.log.Timber

/**
 * With a null lifecycleOwner no LiveData is observed and onStateChanged never runs. With a null
 * pageRequestListener there is no up-next tracker and sign-in never triggers a page request.
 */
@Suppress("TooManyFunctions", "LargeClass")
class PlayerWidget @JvmOverloads constructor(
    context: Context,
    private val lifecycleOwner: LifecycleOwner? = null,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val metaDataWatcher: MetaDataWatcher? = null,
    private val internalName: String,
    private val pageRequestListener: PageRequestListener? = null,
    private val fromDeeplinkedPageLoad: Boolean = false
) : BindableWidget<PlayerWidget.PlayerModel>(context, attrs, defStyleAttr), LifecycleEventObserver {

    companion object

    private val apptentiveManager: ApptentiveManager by inject()
    private val logoHandler: AuthSessionHandler by inject()
    private val castContextProvider: CastContextProvider by inject()
    private val authViewModel: AuthViewModel by inject()

    private val presenter = CollectionPresenter(internalName = internalName)
    private val playerComponentEventTracker: PlayerComponentEventTracker by inject()

    private val signInSuccessStateUseCase: AuthUseCase by inject()

    /**
     * Assigned in setupPlayer to the same object as binding.lunaVideoContainer, so both names
     * refer to one player.
     */
    private lateinit var discoveryPlayerView: DiscoveryPlayerView

    private var currentTitle: String? = ""

    private lateinit var binding: PlayerWidgetBinding

    /**
     * True for every bound channel and for videos that are live streams or listings; it gates the
     * ad label changes in updateServerSideAd.
     */
    private var isLiveOrListing = false

    /**
     * Null when no listener is given, so every use goes through a safe call.
     */
    private val upNextTracker = pageRequestListener?.let(::UpNextTracker)
    private val playerViewHelper = PlayerViewHelper(context, binding.lunaVideoContainer)

    /**
     * Cleared, not disposed, on ON_DESTROY, so the composite still accepts new subscriptions
     * afterwards.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()

    private lateinit var playerFocusChangeListener: FocusClearer
    /**
     * Stays null until the player view callback in setupPlayer fires; until then
     * setPartnerLogoTextVisibility changes nothing.
     */
    private var playerViewRoot: View? = null
    /**
     * Starts false, so partner logo text stays hidden until the observed setting emits true.
     */
    private var partnerLogoTextEnabled: Boolean = false
    private var currentCollectionItem: ComponentItem? = null
    /**
     * Kept with signInState so the next observeSignIn call can detach exactly this observer before
     * adding a new one.
     */
    private var signInObserver: Observer<AuthState?>? = null
    private var signInState: LiveData<AuthState>? = null

    /**
     * firstUpNextVideo is read only when the item is a channel.
     */
    data class PlayerModel(
        val collectionItem: ComponentItem,
        val firstUpNextVideo: LiveChannel?
    )

    /**
     * The player and ad callbacks are registered before any bind, and the sign-in success state is
     * reset to start from a clean value.
     */
    init {
        setupPlayer()
        setupServerSideAdListener()
        requestSignInSuccess()
    }

    override fun getBindingView(): View {
        binding = PlayerWidgetBinding.inflate(LayoutInflater.from(context), this, false)
        playerFocusChangeListener = FocusClearer(binding, context)
        playerFocusChangeListener.init()
        return binding.root
    }

    /**
     * Each bind registers this widget with the lifecycle again; LifecycleRegistry ignores an
     * observer that is already added, so it is not notified twice.
     */
    override fun bind(item: PlayerModel) {
        lifecycleOwner?.lifecycle?.addObserver(this)
        CoroutineScope(Dispatchers.IO).launch {
            presenter.cleanPlayerState()
        }
        currentCollectionItem = item.collectionItem
        presenter.setCollectionItem(item.collectionItem)
        // A Video item needs a non-null video and a Channel item a non-null channel. Any other
        // case binds nothing and only logs.
        when (item.collectionItem.collectionTemplate) {
            is ContentTemplate.Video -> {
                item.collectionItem.video?.let {
                    observeSignIn(lifecycleOwner, it)
                    bindVideo(it)
                }
            }
            is ContentTemplate.Channel -> {
                item.collectionItem.getChannel()?.let {
                    bindLiveChannel(it, item.firstUpNextVideo)
                }
            }
            else -> Timber.d("Cannot bind CollectionItem of type: ${item.collectionItem.collectionTemplate}")
        }
        // Runs even when nothing was bound above. The cast type is CHROMECAST while casting is
        // connecting or connected, otherwise null.
        playerComponentEventTracker.trackPlayerLoaded(currentCollectionItem, getCastType())
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun bindLiveChannel(
        liveChannel: NetworkInfo2,
        firstVideo: LiveChannel?
    ) {
        // Set before the name check, so a channel without a name still counts as live for ad
        // handling even though nothing plays.
        isLiveOrListing = true
        val videoTitle = liveChannel.name
        if (videoTitle != null) {
            currentTitle = videoTitle
            binding.lunaVideoContainer.setChannel(
                channel = liveChannel,
                fromDeeplinkedPageLoad = fromDeeplinkedPageLoad
            )
            lifecycleOwner?.lifecycle?.addObserver(this@PlayerWidget)
            sendApptentiveEvent("stream_started")
            firstVideo?.let {
                upNextTracker?.setFirstUpNextVideoId(it.id)
            }
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun bindVideo(templateData: LiveChannel) {
        setIsLiveOrListingVideo(templateData)
        if (templateData.title != null) {
            // Live content shows the channel name, which may be null, instead of the video title;
            // for example a live item titled after an episode is labeled with its channel.
            currentTitle = if (templateData.isLiveContent()) {
                templateData.channel?.name
            } else {
                templateData.title
            }
            binding.lunaVideoContainer.playVideo(templateData, fromDeeplinkedPageLoad, false)
            upNextTracker?.setVideo(templateData)
            // Removing and re-adding makes the registry replay lifecycle events up to the current
            // state, so a resumed owner delivers ON_RESUME again and onStateChanged resumes
            // playback.
            lifecycleOwner?.lifecycle?.removeObserver(this)
            lifecycleOwner?.lifecycle?.addObserver(this)
            sendApptentiveEvent("stream_started")
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The tracker is released here but not recreated on reattach.
        upNextTracker?.release()
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            // Drops all Rx subscriptions and resets the presenter's player state.
            Lifecycle.Event.ON_DESTROY -> {
                disposables.clear()
                presenter.setPlayerStateNone()
            }
            Lifecycle.Event.ON_RESUME -> {
                // Returning from the learn-more page uses its own resume path; every other resume
                // calls plain resumePlayback.
                if (isLearnMoreVisible()) {
                    presenter.resumeFromLearnMore()
                } else {
                    presenter.resumePlayback()
                }
            }
            else -> { /* no-op */ }
        }
    }

    private fun isLearnMoreVisible(): Boolean =
        presenter.getLastClickedElement().value == ClickAction.LEARNMORE

    private fun setIsLiveOrListingVideo(video: LiveChannel) {
        // The focus clearer gets the flag together with the player root, which is still null if
        // the player view has not been created yet.
        isLiveOrListing = video.isLiveStream() || video.isListing()
        playerFocusChangeListener.setLiveOrListingVideo(
            isLiveOrListing,
            playerViewRoot
        )
    }

    private fun setPartnerLogoText(view: View?) {
        view?.findViewById<AppCompatTextView>(R.id.partner_logo_text)?.apply {
            text = logoHandler.getPartnerName()
        }
    }

    private fun setupCastButton(view: View?) {
        view?.findViewById<ViewGroup>(R.id.cast_layout)?.let {
            // Clicks here only report the CAST action to analytics.
            it.findViewById<View>(R.id.cast_button)?.setOnClickListener {
                trackElementClick(ClickAction.CAST)
            }
        }
    }

    private fun setupBackButton(view: View?) {
        view?.findViewById<View>(R.id.player_back_button)
            ?.setOnClickListener {
                // The close click is tracked before the player exits.
                playerComponentEventTracker.trackClick(ClickAction.CLOSE)
                discoveryPlayerView.exitPlayer()
            }
    }

    private fun updateServerSideAd(view: View) {
        // Runs once, when the player view is created. For live or listing content the countdown
        // and label are always hidden. The learn-more link and its separator show only if an ad is
        // already playing at that moment.
        if (isLiveOrListing) {
            with(view) {
                val serverSideAdCountDown = findViewById<View>(R.id.player_server_side_ad_countdown)
                val serverSideAdLabel = findViewById<View>(R.id.player_server_side_ad_label)
                val serverSideAdLearnMore = findViewById<View>(R.id.player_server_side_ad_learn_more)
                val serverSideAdLearnMoreSeparator =
                    findViewById<View>(R.id.player_server_side_ad_learn_more_separator)
                serverSideAdCountDown?.visibility = View.GONE
                serverSideAdLabel?.visibility = View.GONE
                serverSideAdLearnMore?.visibility = if (presenter.isAdPlaying()) View.VISIBLE else View.GONE
                serverSideAdLearnMoreSeparator?.visibility =
                    if (presenter.isAdPlaying()) View.VISIBLE else View.GONE
            }
        }
    }

    private fun subscribeToPlayerEvents(discoveryPlayer: View?) {
        disposables.add(
            discoveryPlayerView.getClearFocusEvents().subscribe { shouldClearFocus ->
                discoveryPlayer?.setOnClickListener {
                    if (shouldClearFocus) {
                        discoveryPlayerView.clearFocus()
                    }
                }
            }
        )
    }

    private fun observeSignIn(lifecycleOwner: LifecycleOwner?, liveChannel: LiveChannel) {
        lifecycleOwner?.let { owner ->
            // Removed through the kept LiveData: getAuthState() sets a value, which would first
            // reach the old observer.
            signInObserver?.let { signInState?.removeObserver(it) }
            // The request fires only when the state is SignedIn and the use case still reports
            // success. A Trays target becomes a direct trays request; any other target passes null
            // to requestPage. The success state is then reset so the same success is not acted on
            // twice.
            val observer = Observer<AuthState?> {
                    if (it == AuthState.SignedIn && signInSuccessStateUseCase.isSignInSuccess()) {
                        pageRequestListener?.requestPage(
                            (liveChannel.getPageTarget() as? PageTarget.Trays)?.let { item ->
                                PageLoadRequest(
                                    directTraysRequests = item.getDirectTraysRequests()
                                )
                            }
                        )
                        requestSignInSuccess()
                    }
                }
            signInObserver = observer
            // The returned LiveData is stored so the observer can later be removed from this same
            // instance.
            signInState = authViewModel.getAuthState().also { it.observe(owner, observer) }
        }
    }

    private fun observePlayerState(lifecycleOwner: LifecycleOwner) {
        presenter.getPlayNextVisibility().observe(lifecycleOwner) { showPlayNextEventsContainer ->
            // Partner logo text is hidden while play next events are shown.
            setPartnerLogoTextVisibility(!showPlayNextEventsContainer)
        }

        presenter.getShouldResetPlayer().observe(lifecycleOwner) { shouldResetPlayerStates ->
            if (shouldResetPlayerStates) {
                // A reset request stops playback with the Reset reason and then exits the player.
                discoveryPlayerView.stop(PlaybackStopReason.Reset)
                discoveryPlayerView.exitPlayer()
            }
        }
    }

    private fun observeLogoVisibility(lifecycleOwner: LifecycleOwner) {
        // Only a true value changes the logo views; see applyPartnerLogo.
        logoHandler.getHasPartnerLogo().observe(lifecycleOwner) { hasPartnerLogo ->
            applyPartnerLogo(binding.lunaVideoContainer, hasPartnerLogo)
        }
    }

    private fun setupPlayer() {
        discoveryPlayerView = binding.lunaVideoContainer
        lifecycleOwner?.let { owner ->
            binding.lunaVideoContainer
                .setLifecycleOwner(owner)
            // Removes every observer this owner has on the setting, including any registered
            // elsewhere, before adding the one that mirrors it into partnerLogoTextEnabled.
            logoHandler.getPartnerLogoTextEnabled().removeObservers(owner)
            logoHandler.getPartnerLogoTextEnabled()
                .observe(owner) { enabled ->
                    partnerLogoTextEnabled = enabled
                }

            observeLogoVisibility(owner)
            // Each metadata emission is converted and pushed to the player.
            metaDataWatcher?.getMetaData()?.observe(owner) {
                discoveryPlayerView.updateMetadata(it.getPlayerMetadata())
            }
        }
        pageRequestListener?.let { pageRequestListener ->
            binding.lunaVideoContainer.setPageRequestListener(pageRequestListener)
        }

        if (context.isFullscreen()) {
            enterFullscreen()
        }

        presenter.setVideoContainer(binding.lunaVideoContainer)
        // configure is an extension declared inside VideoContainerPresenter's companion scope, so
        // it is called within with.
        with(VideoContainerPresenter) { binding.lunaVideoContainer.configure() }
        lifecycleOwner?.let { observePlayerState(it) }

        // it is the created player view root; every lookup below searches inside it.
        discoveryPlayerView.onPlayerViewCreated {
            playerViewRoot = it
            setPartnerLogoTextVisibility(presenter.getPlayNextVisibility().value != true)

            // No cast context or no cast state counts as UNAVAILABLE, and in that case the cast
            // layout is hidden.
            val castState = castContextProvider
                .getCastContext()
                ?.getCastState()
                ?.let(::toCastButtonState)
                ?: CastButtonState.UNAVAILABLE

            if (castState == CastButtonState.UNAVAILABLE) {
                it.findViewById<ViewGroup>(R.id.cast_layout)?.isVisible = false
            }
            subscribeToPlayerEvents(it)
            setPartnerLogoText(it)
            setOnClickListener(it)
            setupCastButton(it)
            setupBackButton(it)

            playerFocusChangeListener.setupFocus(
                playerView = playerViewRoot,
                hasPlayNextEvent = presenter.getHasPlayNextEvent().value
            )

            setAccessibleNameForToggle(it)
            setSkipIntroFocusTraversal(it)
        }
        // Without picture-in-picture support, the focus clearer follows the play-next overlay:
        // Visible events mark it shown and any other event marks it hidden.
        if (!context.supportsPictureInPicture()) {
            discoveryPlayerView.getOverlayPlayNextEvents()
                .subscribe {
                    playerFocusChangeListener.setPlayNextVisible(
                        it is PlayNextEvent.Visible
                    )
                }
                .addTo(disposables)
        }
    }

    private fun applyPartnerLogo(lunaVideoContainer: View, hasPartnerLogo: Boolean) {
        // False leaves the logo and divider as they are; they are never hidden here.
        if (hasPartnerLogo) {
            val logoImage = lunaVideoContainer.findViewById<ImageView>(R.id.partner_logo)
            logoImage?.apply {
                isVisible = true
                bindImageUrl(logoHandler.getPartnerLogoUrl())
                contentDescription = context.getPartnerLogoContentDescription(logoHandler.getPartnerName())
            }
            lunaVideoContainer.findViewById<View>(R.id.controls_divider)?.isVisible = true
        }
    }

    private fun enterFullscreen() {
        playerViewHelper.enterFullscreen()
    }

    private fun getCastType(): CastType? {
        // For example, a CONNECTED state maps to CHROMECAST, while a missing cast context falls
        // back to UNAVAILABLE and yields null.
        val castState = castContextProvider
            .getCastContext()
            ?.getCastState()
            ?.let(::toCastButtonState)
            ?: CastButtonState.UNAVAILABLE
        if (castState == CastButtonState.CONNECTING || castState == CastButtonState.CONNECTED) {
            return CastType.CHROMECAST
        }
        return null
    }

    private fun sendApptentiveEvent(eventName: String) {
        apptentiveManager.engage(eventName)
    }

    private fun trackElementClick(action: ClickAction) {
        // The component name becomes "ad" while an ad plays; otherwise it comes from the current
        // collection item, or is null when none is bound.
        playerComponentEventTracker.trackPlayerAction(
            PlayerStates(
                currentCollectionItem?.let {
                    playerComponentEventTracker.getContentType(it)
                },
                action,
                presenter.getCurrentVideo(),
                when {
                    presenter.isAdPlaying() -> "ad"
                    else -> currentCollectionItem?.let {
                        playerComponentEventTracker.getComponentName(it)
                    }
                },
                presenter.getPageInstanceId(),
                internalName
            )
        )
    }

    private fun setAccessibleNameForToggle(view: View?) {
        with(view) {
            // The toggle's accessible name is updated on each checked change.
            this?.findViewById<ToggleButton>(R.id.fullscreen_toggle)?.let { toggle ->
                toggle.setOnCheckedChangeListener { _, isChecked ->
                    toggle.updateAccessibleName(isChecked)
                }
            }
        }
    }

    private fun setOnClickListener(discoveryPlayerView: View?) {
        // The listener goes on the player view's parent. A tap there closes the play-next overlay
        // by clicking its close control, but only while the overlay is visible.
        val videoContainer = discoveryPlayerView?.parent as? View
        videoContainer?.setOnClickListener {
            val playNextEventsRoot = it.findViewById<View>(R.id.play_next_root)
            if (playNextEventsRoot != null && playNextEventsRoot.visibility == View.VISIBLE) {
                val closeBtn = it.findViewById<View>(R.id.play_next_close_layout)
                closeBtn?.callOnClick()
            }
        }
    }

    private fun setPartnerLogoTextVisibility(shouldVisible: Boolean) {
        // Text and divider show only when the caller allows it and the partner setting is enabled;
        // either being false hides both.
        val shouldShowLogoText = shouldVisible && partnerLogoTextEnabled
        playerViewRoot?.let {
            it.findViewById<AppCompatTextView>(R.id.partner_logo_text)?.isVisible =
                shouldShowLogoText
        }
        playerViewRoot?.let {
            it.findViewById<View>(R.id.partner_logo_text_divider)?.isVisible =
                shouldShowLogoText
        }
    }

    /**
     * Links the "Skip Intro" button to the fast-forward controls in the accessibility traversal order
     * via an AccessibilityDelegate.
     */
    private fun setSkipIntroFocusTraversal(view: View?) {
        val skipIntro = view?.findViewById<AppCompatButton>(R.id.skip_intro_recap_button)
        val ffwdContainer = view?.findViewById<ConstraintLayout>(R.id.player_ffwd)
        // Nothing is changed unless both views exist in this player layout.
        if (skipIntro != null && ffwdContainer != null) {
            ViewCompat.setAccessibilityDelegate(skipIntro, object : AccessibilityDelegateCompat() {
                override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                    // Sets the skip button's traversal to come after the fast-forward container
                    // before the default node setup runs.
                    info.setTraversalAfter(ffwdContainer)
                    super.onInitializeAccessibilityNodeInfo(host, info)
                }
            })
        }
    }

    /**
     * Resets the shared sign-in success state; used at init and after a successful sign-in
     * triggers a page request.
     */
    private fun requestSignInSuccess() = signInSuccessStateUseCase.setState(SignInSuccessState.Reset)

    private fun setupServerSideAdListener() {
        // A second player-view callback, separate from the one in setupPlayer, that applies the
        // server-side ad visibility.
        binding.lunaVideoContainer
            .onPlayerViewCreated {
                updateServerSideAd(it)
            }
    }
}
