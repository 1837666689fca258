/*
 * Drives a playlist video player inside a lifecycle-aware widget: it inflates the player layout,
 * hands the player view to the playlist and collection presenters, and turns the presenters'
 * LiveData and the player's up-next stream into analytics calls and partner-logo updates. The
 * constructor wires all observers once through setupPlayer, and bind later supplies the model and
 * registers the widget as a lifecycle observer. Resume, pause and destroy events from the host
 * lifecycle then resume, pause or release the player. Several fields (current index, ad flag,
 * up-next video, scrub flag) are shared state read by the tracking methods when events fire.
 */
package com.veltavo.tve.ui.components.views

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ToggleButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import com.veltavo.android.events.payloads.enums.CastType
import com.veltavo.luna.data.models.LiveChannel
import com.veltavo.luna.presentation.presenter.VideoContainerPresenter
import com.veltavo.luna.templateengine.ComponentLifecycleHost.RendererArgs
import com.veltavo.playerview.DiscoveryPlayerView
import com.veltavo.scigo.R
import com.veltavo.tve.cast.CastContextProvider
import com.veltavo.tve.cast.CastContextWrapper
import com.veltavo.tve.databinding.PlayerWidgetBinding
import com.veltavo.tve.eventmanager.componenteventtriggers.PlayerComponentEventTracker
import com.veltavo.tve.eventmanager.componenteventtriggers.PlayerStates
import com.veltavo.tve.extensions.getPartnerLogoContentDescription
import com.veltavo.tve.extensions.updateAccessibleName
import com.veltavo.tve.presentation.AuthSessionHandler
import com.veltavo.tve.presentation.utils.DeviceUtils
import com.veltavo.tve.presentation.utils.isFullscreen
import com.veltavo.tve.presentation.viewmodel.toCastButtonState
import com.veltavo.tve.presentation.viewmodel.CastButtonViewModel.CastButtonState
import com.veltavo.tve.ui.components.models.PlaylistModel
import com.veltavo.tve.ui.components.presenters.CollectionPresenter
import com.veltavo.tve.ui.components.presenters.PlaylistPresenter
import com.veltavo.tve.ui.components.utils.ClickAction
import com.veltavo.tve.ui.components.views.player.PlayerFocusChangeHandler
import com.veltavo.tve.ui.components.views.player.PlayerViewDelegate
import com.veltavo.videoplayer.common.core.FullscreenMode
import com.veltavo.videoplayer.common.core.PlayerState
import io.reactivex.disposables.CompositeDisposable
import org.koin.core.component.inject
import timber.log.Timber

/**
 * Shows a playlist in a player view; previouslyPlayedPosition of -1 means no start position is
 * requested when a model is bound.
 */
class PlaylistPlayerWidget(
    private val previouslyPlayedPosition: Int = -1,
    private val playlistArgs: RendererArgs,
    playVideoAtPositionRequest: LiveData<Int>,
    private val presenter: PlaylistPresenter<DiscoveryPlayerView> = PlaylistPresenter(),
    private val internalName: String
) :
    BindableWidget<PlaylistModel>(playlistArgs.context), LifecycleEventObserver {

    private val playerComponentEventTracker: PlayerComponentEventTracker by inject()
    private val logoHandler: AuthSessionHandler by inject()

    /**
     * Assigned in setupCast, which setupPlayer calls from the constructor, so it is set before any
     * later method runs.
     */
    private lateinit var discoveryPlayerView: DiscoveryPlayerView
    private lateinit var castContextProvider: CastContextProvider
    /**
     * Lateinit, filled by getBindingView; every method that touches the player reads it.
     */
    private lateinit var binding: PlayerWidgetBinding
    private var playlistModel: PlaylistModel? = null
    private val playerViewDelegate: PlayerViewDelegate
    /**
     * With lastScrubTimeMillis, suppresses repeated SCRUB tracking during one scrub gesture.
     */
    private var isScrubbing = false
    private var lastScrubTimeMillis: Long = 0L
    private var currentVideoIndex = 0
    private var partnerLogoVisible = false
    /**
     * Despite the name, true when the player was already paused before a lifecycle pause.
     */
    private var wasPlayingBeforePause: Boolean = false
    private var upNextVideo: LiveChannel? = null
    private var isAdPlaying: Boolean = false
    private lateinit var playerFocusChangeListener: PlayerFocusChangeHandler
    private var playerView: View? = null
    private var detachCallback: () -> Unit = {}

    private val collectionPresenter = CollectionPresenter(internalName)

    private val disposables = CompositeDisposable()

    init {
        // Needs binding to be set already, which means getBindingView must have run before this
        // initializer; otherwise the lateinit read throws.
        playerViewDelegate = PlayerViewDelegate(context, binding.lunaVideoContainer)
        setupPlayer()
        // Each new index from the host jumps the player there; nothing happens while the presenter
        // has no player.
        playVideoAtPositionRequest.observe(playlistArgs.lifecycleOwner) { index ->
            presenter.player?.playAtIndex(index)
        }
    }

    private fun disposeAll() {
        logoHandler.hasPartnerLogo.removeObservers(playlistArgs.lifecycleOwner)
        // clear rather than dispose, so the composite can still accept a new subscription
        // afterwards.
        disposables.clear()
    }

    private fun pausePlayer() {
        // Records whether the user had paused the video before the lifecycle pause arrived.
        wasPlayingBeforePause =
            binding.lunaVideoContainer.playerState == PlayerState.Paused
        binding.lunaVideoContainer.onPause()
    }

    private fun resumePlayer() {
        // A video that was already paused before ON_PAUSE is not restarted on ON_RESUME.
        if (!wasPlayingBeforePause) {
            binding.lunaVideoContainer.onResume()
        }
        // The presenter gets a distinct resume call when the last click action was LEARNMORE.
        if (isLearnMoreState()) {
            presenter.onResumeFromLearnMore()
        } else {
            presenter.onResume()
        }
    }

    private fun getCastType(): CastType? {
        // No cast context counts as UNAVAILABLE; only CONNECTING or CONNECTED yield CHROMECAST, so
        // a video switch while casting is tagged as a Chromecast one and otherwise carries null.
        val status =
            castContextProvider.getCastContext()?.let { toCastButtonState(it.castState) }
                ?: CastButtonState.UNAVAILABLE
        return when (status) {
            CastButtonState.CONNECTING,
            CastButtonState.CONNECTED -> CastType.CHROMECAST
            else -> null
        }
    }

    private fun getMediaId(): String? {
        // Assumes currentVideoIndex lies within items; a null model or null items gives a null id.
        return playlistModel?.items?.get(currentVideoIndex)?.id
    }

    private fun setPartnerLogoTextVisibility(shouldVisible: Boolean) {
        // Text shows only when both the caller asks for it and the auth handler reports a visible
        // partner logo, e.g. true and false gives GONE.
        val isVisible = shouldVisible and partnerLogoVisible
        playerView?.findViewById<AppCompatTextView?>(R.id.partner_logo_text)?.visibility =
            if (isVisible) View.VISIBLE else View.GONE
        playerView?.findViewById<View?>(R.id.partner_logo_text_divider)?.visibility =
            if (isVisible) View.VISIBLE else View.GONE
    }

    override fun bind(model: PlaylistModel) {
        // Focus is reset before the new model replaces the old one.
        playerFocusChangeListener.updateFocus(false, playerView)
        playlistModel = model
        // Remove-then-add makes the lifecycle registry replay events up to its current state, so
        // binding while resumed immediately calls resumePlayer.
        this.playlistArgs.lifecycleOwner.lifecycle.removeObserver(
            this
        )
        this.playlistArgs.lifecycleOwner.lifecycle.addObserver(
            this
        )
        presenter.setModel(model)
        // Restores an earlier playback position; the -1 default skips this.
        if (previouslyPlayedPosition != -1) {
            presenter.player?.playAtIndex(
                previouslyPlayedPosition
            )
        }
    }

    private fun View?.setAccessibleNameForToggle() {
        this?.findViewById<ToggleButton>(R.id.fullscreen_toggle)?.run {
            setOnCheckedChangeListener { _, isToFullscreen ->
                updateAccessibleName(isToFullscreen)
            }
        }
    }

    private fun View?.setOnClickListener() {
        (this?.parent as? View)?.setOnClickListener {
            // If playNextLayout is Visible: clicking anywhere on the player will dismiss the playNext overlay
            val playNextLayout = it.findViewById<View?>(R.id.play_next_root)
            if (playNextLayout?.visibility == View.VISIBLE) {
                it.findViewById<View?>(R.id.play_next_close_layout)?.callOnClick()
            }
        }
    }

    fun View?.setLogoText() {
        // Reads the text from the auth handler at call time; later changes are not pushed here.
        this?.findViewById<AppCompatTextView?>(R.id.partner_logo_text)?.text = logoHandler.partnerLogoText
    }

    fun isLearnMoreState(): Boolean {
        return presenter.clickAction.value == ClickAction.LEARNMORE
    }

    // A run of scrub events is tracked once; the scrub flag is cleared once more than a second
    // has passed since the tracked scrub.
    fun observePlayerState(lifecycleOwner: LifecycleOwner) {
        collectionPresenter.playerClickAction.observe(lifecycleOwner) {
            // Example: SCRUB at 0 ms is tracked and sets the flag, SCRUB at 500 ms is skipped,
            // SCRUB at 1200 ms is skipped too but clears the flag, so the next SCRUB is tracked
            // again. Non-scrub actions are always tracked.
            if (it != ClickAction.SCRUB || !isScrubbing) {
                trackComponentEvent(it)
                if (it == ClickAction.SCRUB) {
                    isScrubbing = true
                    lastScrubTimeMillis = System.currentTimeMillis()
                }
            }
            // Runs for every action, so any event after one second also ends the scrub run.
            if (System.currentTimeMillis() - lastScrubTimeMillis > 1000) {
                isScrubbing = false
            }
        }
    }

    fun observeLogoState(lifecycleOwner: LifecycleOwner) {
        presenter.adPlaying.observe(lifecycleOwner) {
            isAdPlaying = it
            // Logo text is hidden while an ad plays and shown again when it ends.
            setPartnerLogoTextVisibility(!it)
        }

        logoHandler.hasPartnerLogo.observe(lifecycleOwner) {
            binding.lunaVideoContainer.applyPartnerLogo(it)
        }
    }

    fun observePlayingIndex(lifecycleOwner: LifecycleOwner) {
        // trackVideoChange runs before currentVideoIndex changes, so it still sees the previous
        // index.
        getPlayingVideoItemIndex().observe(lifecycleOwner) {
            trackVideoChange(it)
            currentVideoIndex = it
        }
    }

    fun subscribeUpNext() {
        disposables.add(binding.lunaVideoContainer.upNextVideoSubject.subscribe(
            {
                // Kept only so the next tracked player action can report it.
                upNextVideo = it
            },
            {
                // Stream errors are only logged; upNextVideo keeps its last value.
                Timber.e(it)
            }
        ))
    }

    fun setDetachCallback(callback: () -> Unit) {
        detachCallback = callback
    }

    override fun setPlaylistCallback(callback: () -> Unit) {
        presenter.setCallback(callback)
    }

    fun setupCast() {
        castContextProvider = CastContextProvider(CastContextWrapper(context), context)
        discoveryPlayerView = binding.lunaVideoContainer
        // Cast controls and focus handling are only wired on non-TV devices.
        if (!DeviceUtils.isTv(context)) {
            discoveryPlayerView.doOnPlayerViewCreated {
                // Hides the cast buttons when no cast context exists or its state maps to
                // UNAVAILABLE.
                if ((castContextProvider.getCastContext()?.let { castContext -> toCastButtonState(castContext.castState) }
                        ?: CastButtonState.UNAVAILABLE) == CastButtonState.UNAVAILABLE
                ) {
                    it.findViewById<ViewGroup?>(
                        R.id.cast_layout
                    )?.visibility = View.GONE
                }
                playerFocusChangeListener.onPlayerViewCreated(
                    playerView,
                    collectionPresenter.controlsVisible.value
                )
                it.setAccessibleNameForToggle()
            }
        }
    }

    fun setupPlayer() {
        val mLifecycleOwner = playlistArgs.lifecycleOwner
        // Dropping earlier observers first keeps a repeated call from stacking duplicate observers
        // for this owner.
        logoHandler.isPartnerLogoVisible.removeObservers(mLifecycleOwner)
        logoHandler.isPartnerLogoVisible.observe(mLifecycleOwner) {
            partnerLogoVisible = it
        }
        observePlayingIndex(mLifecycleOwner)
        observePlayerState(mLifecycleOwner)
        observeLogoState(mLifecycleOwner)
        subscribeUpNext()
        binding.lunaVideoContainer.apply {
            presenter.attachPlayerView(this)
            collectionPresenter.setPlayerView(this)

            this.setLifecycleOwner(
                playlistArgs.lifecycleOwner
            )
            // Next video is fetched automatically, but up-next playback is not started
            // automatically.
            this.autoFetchNextVideo = true
            this.autoPlayUpNext = false
            // Starts in fullscreen when the context is already in fullscreen.
            if (context.isFullscreen()) setFullscreenMode(FullscreenMode.Fullscreen)
            with(VideoContainerPresenter) { configure() }
            presenter.registerPlayer(this)
            doOnPlayerViewCreated {
                playerView = it
                // Shows the logo text unless an ad is known to be playing: null or false gives
                // true, true gives false.
                setPartnerLogoTextVisibility(presenter.adPlaying.value?.equals(false) ?: true)
                it.setLogoText()
                it.findViewById<View?>(R.id.player_back_button)?.setOnClickListener {
                    playerComponentEventTracker.trackClick(ClickAction.CLOSE)
                    // Back button records a CLOSE click before leaving the player.
                    exitPlayer()
                }
                if (!DeviceUtils.isTv(context)) {
                    it.setOnClickListener()
                }
            }
        }
        setupCast()
        if (DeviceUtils.isCastRoutingEnabled(
                context
            )
        ) {
            // Cast routing is started through the delegate only when the device enables it.
            this.startCastRouting()
        }
    }

    fun View.applyPartnerLogo(hasPartnerLogo: Boolean) {
        // Only the true case touches the views; false leaves the logo views as they are.
        if (hasPartnerLogo) {
            findViewById<ImageView?>(
                R.id.partner_logo
            )?.run {
                visibility = View.VISIBLE
                loadImage(
                    logoHandler.partnerLogoUrl
                )
                contentDescription = context.getPartnerLogoContentDescription(logoHandler.partnerLogoText)
            }
            findViewById<View?>(
                R.id.controls_divider
            )?.visibility = View.VISIBLE
        }
    }

    fun startCastRouting() {
        playerViewDelegate.startRouting()
    }

    fun trackComponentEvent(
        element: ClickAction
    ) {
        playerComponentEventTracker.trackPlayerAction(
            PlayerStates(
                itemId = getMediaId(),
                element = element,
                upNextVideo = upNextVideo,
                mediaType = if (isAdPlaying) "ad" else "video",
                parentName = presenter.parentName,
                position = internalName
            )
        )
    }

    fun trackVideoChange(item: Int) {
        // Same index means no switch; e.g. 2 to 3 tracks the id of item 2, the video being left.
        if (currentVideoIndex == item) return
        playlistModel?.let {
            playerComponentEventTracker.trackVideoSwitch(
                (it.items[currentVideoIndex].id), getCastType()
            )
        }
    }

    override fun getBindingView(): View {
        // Inflated without attaching (false), so root is returned for the caller to add.
        binding = PlayerWidgetBinding.inflate(
            LayoutInflater.from(
                context
            ),
            this,
            false
        )
        // Created here because bind and the player-created callback use it and run after
        // inflation.
        playerFocusChangeListener =
            PlayerFocusChangeHandler(
                binding, context
            )
        playerFocusChangeListener.setup()
        return binding.root
    }

    override fun getPlayingVideoItemIndex(): LiveData<Int> = presenter.playingVideoItemIndex

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter.onAttach()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The detach callback runs after the presenter detaches; its default does nothing.
        presenter.onDetach()
        detachCallback()
    }

    override fun onStateChanged(
        source: LifecycleOwner,
        event: Lifecycle.Event
    ) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> resumePlayer()
            Lifecycle.Event.ON_PAUSE -> pausePlayer()
            // Only the partner-logo observers and Rx subscriptions are released; other LiveData
            // observers end with the owner.
            Lifecycle.Event.ON_DESTROY -> disposeAll()
            else -> {
            }
        }
    }
}
