/*
 * Hosts a session-scoped DiscoveryPlayer inside an ExoPlayer PlayerView and turns the player's
 * event streams into view and window changes. The constructor pulls the player, lifecycle
 * provider, controls and optional debug helpers from a shared Koin scope. After construction,
 * bindPlayer must be called to pass the config, initialize the player and subscribe its streams
 * into one CompositeDisposable. The handlers toggle keep-screen-on, move the subtitle view's
 * bottom padding, and pause, resume or recreate the controls. The isInBackground flag is shared
 * between pauseSession, resumeSession and initControls so that controls are not rebuilt while
 * paused.
 */
package com.veltavo.playerview

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.os.Parcelable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.veltavo.ads.ssai.AdTechDelegate
import com.veltavo.common.activityContext
import com.veltavo.common.findActivity
import com.veltavo.debugoverlay.DebugOverlayConfirmationDialog
import com.veltavo.debugoverlay.DebugTouchHandler
import com.veltavo.debugoverlay.PlayerDebugViewManager
import com.veltavo.di.KoinProvider
import com.veltavo.di.getPlayerSession
import com.veltavo.overlay.OverlayCoordinator
import com.veltavo.playerview.controls.PlayerControls
import com.veltavo.playnext.PlayNextEvent
import com.veltavo.presenter.PresenterEvent
import com.veltavo.tracks.text.TextTrackParser
import com.veltavo.utils.lifecycle.LifecycleProvider
import com.veltavo.utils.log.Logger
import com.veltavo.videoplayer.DiscoveryPlayer
import com.veltavo.videoplayer.R
import com.veltavo.videoplayer.common.core.FullscreenMode
import com.veltavo.videoplayer.common.core.VideoSize
import com.google.android.exoplayer2.ui.PlayerView
import org.koin.core.Koin
import org.koin.core.parameter.parametersOf
import io.reactivex.disposables.CompositeDisposable

@SuppressLint("ClickableViewAccessibility")
class DiscoveryMediaPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,

    resolvedAttrs: ResolvedAttributes = PlayerViewSettings.getAttributes(context, attrs),
    koinInstance: Koin = KoinProvider.getOrCreateKoin(context),


) : PlayerView(context, attrs, defStyleAttr), LifecycleObserver {
    /**
     * The scope is looked up or created under the id "playerSession", so views in the same Koin
     * instance that use that id share one scope and its scoped instances.
     */
    val scope = koinInstance.getOrCreateScope("playerSession", getPlayerSession())

    private val lifecycleProvider: LifecycleProvider by scope.inject()
    /**
     * getOrNull yields null when the scope has no such definition, so every use below goes through
     * a null-safe call.
     */
    val debugOverlayController: PlayerDebugViewManager? = scope.getOrNull()
    val debugTouchHandler: DebugTouchHandler? = scope.getOrNull()
    /**
     * This is a var because initControls swaps in a new instance from the scope.
     */
    var playerControls: PlayerControls
    internal val discoveryPlayer: DiscoveryPlayer by scope.inject()
    internal val adTechDelegate: AdTechDelegate by scope.inject()
    val subscriptions = CompositeDisposable()
    val presenter: MeasureHelper
    /**
     * Captured from the subtitle view in bindPlayer and used as the resting padding whenever
     * controls or play-next hide.
     */
    private var subtitleBottomPadding: Int = 0

    private var isInBackground = false

    private var isLive: Boolean = false

    /**
     * Each read asks the current controls, so after initControls it returns the new instance's
     * coordinator.
     */
    internal val overlayViewCoordinator: OverlayCoordinator
        get() {
            return playerControls.getOverlayCoordinator()
        }


    init {
        Logger.i("Creating DiscoveryMediaPlayerView - $this")
        // Injected properties resolve on first access, so the player exists here, and it gets its
        // attributes and view before the controls are built.
        discoveryPlayer.setResolvedAttributes(resolvedAttrs)
        discoveryPlayer.setPlayerView(this)
        isFocusable = true
        isFocusableInTouchMode = true
        lifecycleProvider.register(this)
        presenter = MeasureHelper(this)
        // Built last and given this view as a parameter, after the player already knows the view.
        playerControls = scope.get { parametersOf(this) }
    }

    /**
     * Left, top and right padding are kept and only the bottom changes; it does nothing when there
     * is no subtitle view.
     */
    private fun setBottomPaddingOfSubtitleView(padding: Int = subtitleBottomPadding) = subtitleView?.let { it.setPadding(it.paddingLeft, it.paddingTop, it.paddingRight, padding) }
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        // The measure specs pass through the helper first, and super measures with whatever specs
        // it returns.
        val size = presenter.resolveMeasureSpecs(widthMeasureSpec, heightMeasureSpec)
        super.onMeasure(size.widthMeasureSpec(), size.heightMeasureSpec())
    }

    override fun onRestoreInstanceState(state: Parcelable?) {

        // The player takes its part out of the parcelable and returns the rest for super, which
        // mirrors the wrapping done in onSaveInstanceState.
        val restoredState = discoveryPlayer.restoreInstanceState(state)
        super.onRestoreInstanceState(restoredState)
    }

    override fun onSaveInstanceState(): Parcelable? {

        val superState = super.onSaveInstanceState()
        return discoveryPlayer.saveInstanceState(superState)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The superclass decides the return value; the debug handler only observes the event.
        val result = super.onTouchEvent(event)

        debugTouchHandler?.onTouchEvent(event)
        return result
    }

    /**
     * Each call adds a fresh set of subscriptions to subscriptions and re-applies config to the
     * same player.
     */
    fun bindPlayer(
        lifecycleOwner: LifecycleOwner,
        config: PlayerConfig,
    ) {
        isLive = config.isLive()
        discoveryPlayer.setPlayerConfig(config)
        playerControls.setLive(config.isLive())
        lifecycleProvider.setLifecycleOwner(lifecycleOwner)

        // Read before any handler changes it, so hiding the controls or play-next restores the
        // layout's own padding.
        subtitleView?.let { subtitleBottomPadding = it.paddingBottom }
        discoveryPlayer.apply {
            initialize()
            subscriptions.addAll(
                playbackEndedEvents().observe().subscribe(::onPlaybackEnded),
                backgroundResumedEvents().observe().subscribe(::onBackgroundResumed),
                sessionResumedEvents().observe().subscribe(::onSessionResumed),
                sessionPausedEvents().observe().subscribe(::onSessionPaused),
                videoSizeChanges().subscribe { bindVideoSizeChanges(this, it) },
                fullscreenEnteredEvents().subscribe(::onFullscreenEntered),
                fullscreenExitedEvents().subscribe(::onFullscreenExited),
                fullscreenModeObservable.subscribe(::onActivityFragmentReady),
                controlsVisibilityChanges().subscribe(::setSubtitlePaddingForVisibility),
                playNextEvents().observe().subscribe(::onPlayNextStateChanged)
            )
            // Only present when the debug overlay is available in the session scope.
            debugOverlayController?.overlayEnabledChanges()?.subscribe(::showDebugOverlayConfirmation)?.let(subscriptions::add)
            // Defaults go first so that applyPlayerConfig can override them; the start position is
            // skipped for live streams.
            applyDefaults(playerSettings().defaults())
            bindLifecycle(lifecycleOwner.lifecycle)
            applyPlayerConfig(this, config)
            if (!config.isLive()) {
                setStartPosition(config.startPosition())
            }
            debugOverlayController?.start()
        }
    }

    private fun onPlaybackEnded(event: PresenterEvent) {
        allowScreenSleep()
    }

    private fun onBackgroundResumed(event: PresenterEvent) {

        clearPausedFlag()
    }

    private fun onSessionResumed(event: PresenterEvent) {

        resumeSession()
    }

    private fun onSessionPaused(event: PresenterEvent) {

        pauseSession()
    }

    private fun bindVideoSizeChanges(player: DiscoveryPlayer, videoSize: VideoSize) {

        // The emitted video size is not used; the player receives this view's last measured width
        // and height.
        player.viewSize().update(VideoSize(measuredWidth, measuredHeight))
    }

    private fun onFullscreenEntered(event: PresenterEvent.PlaybackState) {

        keepScreenOn()
    }

    private fun onFullscreenExited(event: PresenterEvent.PlaybackState) {

        allowScreenSleep()
    }

    private fun onActivityFragmentReady(event: FullscreenMode) {

        attachToFragmentActivity()
    }

    /**
     * For example, with controls visible the padding comes from subtitlePaddingWithControls; when
     * hidden it drops back to the captured value.
     */
    private fun setSubtitlePaddingForVisibility(isVisible: Boolean) = when (isVisible) {
        true -> setBottomPaddingOfSubtitleView(discoveryPlayer.playerSettings().subtitlePaddingWithControls())
        false -> setBottomPaddingOfSubtitleView(subtitleBottomPadding)
    }

    private fun onPlayNextStateChanged(it: PlayNextEvent) {
        when (it) {
            is PlayNextEvent.Hidden -> setBottomPaddingOfSubtitleView()
            is PlayNextEvent.Dismissed -> setBottomPaddingOfSubtitleView()
            // Shown lifts subtitles by the toolbar height, while Hidden and Dismissed use the
            // default argument, the captured padding.
            PlayNextEvent.Shown -> setBottomPaddingOfSubtitleView(context.resources.getDimensionPixelSize(R.dimen.player_toolbar_height))
        }
    }

    private fun showDebugOverlayConfirmation(enabled: Boolean) {

        // If debugging overlay is disabled show confirmation dialog.
        if (!enabled) {
            val activity = findActivity() as? AppCompatActivity
            activity?.supportFragmentManager?.run {

                DebugOverlayConfirmationDialog().show(this, null)
            }
        }
    }

    private fun applyPlayerConfig(
        player: DiscoveryPlayer,
        playerConfiguration: PlayerConfig,
    ) {
        Logger.i("Player config: $playerConfiguration")
        with(player) {
            setPlaybackOptions(playerConfiguration.playbackOptions())
            setAudioOptions(playerConfiguration.audioOptions())
            // A null caption flag or language leaves the player's current setting, and a language
            // TextTrackParser cannot parse is skipped.
            playerConfiguration.captionsEnabled()?.let { setCaptionsEnabled(it) }
            playerConfiguration.preferredTextLanguage()?.let { TextTrackParser.parse(it)?.let { textTrack -> setPreferredTextTrack(textTrack) } }
            setAdOptions(playerConfiguration.adOptions())
        }
    }

    // Replaces the controls with a fresh instance from the session scope.
    private fun initControls() {
        // While paused, pauseSession has already released the controls, so no new instance is
        // created.
        if (isInBackground) return
        playerControls.release()
        playerControls = scope.get { parametersOf(this) }
        playerControls.setLive(isLive)
        if (parent is PlayerParentLayout) {
            // The parent is checked again inside post because the view may be detached before the
            // message runs.
            post { (parent as? PlayerParentLayout)?.onControlsRecreated() }
        }
    }

    private fun keepScreenOn() {

        // The flag applies to the whole activity window, not just this view.
        findActivity()?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    private fun allowScreenSleep() {

        findActivity()?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * The event subscriptions made in bindPlayer stay, so a resumed session reaches resumeSession.
     */
    private fun pauseSession() {

        // The flag is set first so that a portrait configuration change during the pause does not
        // recreate controls.
        isInBackground = true
        lifecycleProvider.unregister()
        playerControls.release()
        discoveryPlayer.pause()
        PlayerViewSettings.release()
    }

    /**
     * A background resume only clears the flag, while a session resume also calls
     * playerControls.resume.
     */
    private fun clearPausedFlag() {
        isInBackground = false
    }

    private fun resumeSession() {
        isInBackground = false
        playerControls.resume()
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Only a change to portrait rebuilds the controls, and landscape changes keep the current
        // instance.
        if (newConfig?.orientation == Configuration.ORIENTATION_PORTRAIT) {
            initControls()
        }
    }

    private fun attachToFragmentActivity() {

        (context.activityContext as? FragmentActivity)?.let {
            discoveryPlayer.attachActivity(it)
        }
    }
}
