/*
 * Hosts one Luna page: it inflates the loader layout, waits for layout to find a visible
 * VideoContainerView, and feeds the page view model's LiveData for load state, content visibility,
 * errors and orientation into the swipe-refresh, spinner, error overlay and player. Full-screen
 * events from the player then hide the activity's bars, pin the list to the player's row and
 * choose the requested screen orientation. Views are looked up through an id cache and Rx
 * subscriptions go into one CompositeDisposable. Because the instance is retained, both are
 * emptied in onDestroyView and set up again for each new view.
 */
package com.veltavo.luna.mobile.presentation

import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Parcelable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.veltavo.common.ActivityContextHelper
import com.veltavo.luna.IdResources
import com.veltavo.luna.features.LunaFeatures
import com.veltavo.luna.mobile.R
import com.veltavo.luna.mobile.presentation.viewmodel.LunaMobileViewModel
import com.veltavo.luna.presentation.NavBarController
import com.veltavo.luna.presentation.VideoContainerView
import com.veltavo.luna.presentation.interfaces.PlayerInterface
import com.veltavo.luna.presentation.models.ErrorState
import com.veltavo.luna.presentation.pagerenderer.LunaPageLoaderBaseFragment
import com.veltavo.luna.templateengine.PageLoadState
import com.veltavo.luna.templateengine.layoutManager.LunaPageRecyclerLayoutManager
import com.veltavo.luna.utils.LunaOrientationListener
import com.veltavo.luna.utils.findChildOfType
import com.veltavo.luna.utils.observeLayout
import com.veltavo.utils.addTo
import com.veltavo.videoplayer.common.core.FullscreenMode
import com.veltavo.videoplayer.common.core.PictureInPictureState
import com.veltavo.videoplayer.common.core.PlayerState
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.flow.collect
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.core.parameter.parametersOf

class LunaPageLoaderFragment : LunaPageLoaderBaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // A retained instance keeps its fields, such as windowedListState, viewCache and
        // disposables, across configuration changes, so anything tied to the old view has to be
        // cleared in onDestroyView.
        retainInstance = true
        // Without an attached activity, picture-in-picture counts as unsupported, and the
        // orientation listener is then never initialised in attachVideoContainer.
        isPipSupported = activity?.let { ActivityContextHelper.supportsPictureInPicture(it) } ?: false
        return inflater.inflate(R.layout.fragment_luna_loader, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupVideoContainer(view)
        setupObservers()
        setupSwipeRefresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposed here for good; onDestroyView only clears the subscriptions of the old view.
        disposables.dispose()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cache holds views of the destroyed hierarchy; on a retained instance the next view
        // would otherwise be served these stale views.
        clearViewCache()
        disposables.clear()
    }

    override fun onPause() {
        super.onPause()
        // Stops a pending refresh timer so its onFinish cannot set isRefreshing on a paused
        // screen.
        refreshTimer?.cancel()
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        pageViewModel.setPictureInPictureMode(isInPictureInPictureMode)
        videoContainer?.setPictureInPictureState(
            if (isInPictureInPictureMode) PictureInPictureState.ENABLED
            else PictureInPictureState.DISABLED
        )
        super.onPictureInPictureModeChanged(isInPictureInPictureMode)
    }

    override fun onStop() {
        // When the activity stops while in picture-in-picture, playback is stopped instead of
        // continuing unseen.
        if (isInPictureInPicture()) {
            videoContainer?.stopPlayback()
        }
        // A page left (by the back key, even in full screen) puts its player back in the window,
        // as the player's own Back button does, while the player is still on screen.
        if (isRemoving) videoContainer?.exitPlayer()
        super.onStop()
    }

    override fun reloadPage() {
        pageViewModel.reload()
    }

    /**
     * Throws if called while the fragment has no view, because the lookup then returns null.
     */
    override fun getRefreshContainer(): ViewGroup = findViewCached<SwipeRefreshLayout>(R.id.swipeRefresh)!!

    // region = View and listeners setups

    private fun setupVideoContainer(view: View) {
        // Runs on layout: only a visible VideoContainerView is attached, and a missing or hidden
        // one passes null. The second lambda reports whether a container is already held.
        view.observeLayout(viewLifecycleOwner.lifecycle, {
            attachVideoContainer(view.findChildOfType(VideoContainerView::class.java)?.let {
                if (it.visibility == View.VISIBLE) it else null
            })
        }, {
            videoContainer != null
        })
    }

    /**
     * Collection runs only while the view lifecycle is at least STARTED and ends with it. Each
     * call starts a new collector for the given container, and the space key toggles play and
     * pause.
     */
    private fun collectKeyEvents(videoContainer: VideoContainerView) =
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            lunaViewModel.keyEvents().collect { (keyPress, _) ->
                if (keyPress.keyCode() == KeyEvent.KEYCODE_SPACE) {
                    updatePlayerState(videoContainer)
                }
            }
        }

    private fun setupObservers() {
        observeViewModel()
        observeOrientation()
    }

    private fun setupSwipeRefresh() {
        findViewCached<SwipeRefreshLayout>(R.id.swipeRefresh)!!
                .setColorSchemeResources(R.color.swipeRefresh_progressColor)
        findViewCached<SwipeRefreshLayout>(R.id.swipeRefresh)!!.setOnRefreshListener {
            pageViewModel.loadPage()
        }
    }

    // endregion

    // region Page setup

    private fun observeViewModel() = with(pageViewModel) {
        // Two observers of the same LiveData: every load state updates both the refresh switch and
        // the spinner.
        pageLoadState().observe(viewLifecycleOwner) { state ->
            updateRefreshEnabled(state)
        }
        pageLoadState().observe(viewLifecycleOwner) { state ->
            updateProgressSpinner(state)
        }
        contentVisibility().observe(viewLifecycleOwner) { visible ->
            updateContentVisibility(visible)
        }
        errorState().observe(viewLifecycleOwner) { errorState ->
            if (errorState is ErrorState.NoError) {
                findViewCached<FrameLayout>(R.id.errorOverlayContainer)!!.visibility = View.GONE
            } else {
                // The player is released before the overlay covers the page, so no video keeps
                // playing behind the error.
                videoContainer?.releasePlayer()

                showErrorOverlay(errorState)
            }
        }
    }

    private fun observeOrientation() {
        with(pageViewModel) {
            screenOrientation().observe(viewLifecycleOwner) { orientation ->
                handleOrientationChange(orientation)
            }
            manualOrientationMode().observe(viewLifecycleOwner) {
                videoContainer?.stopPlayback()
            }
        }

        orientationListener.orientationLiveData.observe(viewLifecycleOwner) { orientation ->
            handleOrientationUpdate(orientation)
        }
    }

    /**
     * Sensor changes are ignored in picture-in-picture. In full screen they go straight to the
     * player; otherwise the view model decides and may answer through screenOrientation.
     */
    private fun handleOrientationUpdate(orientation: LunaOrientationListener.Orientation) {
        if (!isInPictureInPicture()) {
            if (isFullScreen()) {
                applyOrientation(orientation)
            } else {
                pageViewModel.onOrientationChanged(orientation)
            }
        }
    }

    private fun handleOrientationChange(orientation: LunaOrientationListener.Orientation) {
        videoContainer?.applyScreenOrientation(toScreenOrientation(orientation))
    }

    /**
     * For example, LandscapeLeft requests SENSOR_LANDSCAPE and PortraitDown requests
     * REVERSE_PORTRAIT.
     */
    private fun toScreenOrientation(orientation: LunaOrientationListener.Orientation): Int =
        when (orientation) {
            is LunaOrientationListener.Orientation.Portrait.PortraitUp -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            is LunaOrientationListener.Orientation.Portrait.PortraitDown -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
            is LunaOrientationListener.Orientation.Landscape.LandscapeLeft -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            is LunaOrientationListener.Orientation.Landscape.LandscapeRight -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
        }

    private fun updatePlayerState(videoContainer: VideoContainerView) {
        // Only Playing and Paused are toggled; any other player state leaves the key press without
        // effect.
        when (videoContainer.playerState) {
            PlayerState.Playing -> videoContainer.pause()
            PlayerState.Paused -> videoContainer.play()
            else -> {
            }
        }
    }

    private fun subscribeFullScreen() {
        // Each full-screen event informs the view model, switches the bars and the list, and then
        // sets orientation. If the container now handles orientation, the listener's latest posted
        // orientation is applied; otherwise a fixed landscape or portrait is requested. The
        // subscription is cleared with the view through disposables.
        videoContainer?.getPlaybackEvents()?.subscribe { fullScreenEvents ->
            pageViewModel.onFullScreenModeChanged(fullScreenEvents, isInPictureInPicture())
            // In full screen the main screen's toolbar and navigation bar make way for the player.
            showMainScreenBars(fullScreenEvents != FullscreenMode.Fullscreen)
            showPlayerRowAlone(fullScreenEvents == FullscreenMode.Fullscreen)
            if (isFullScreen()) {
                applyOrientation(orientationListener.orientationLiveData.value!!)
            } else {
                applyFullscreenOrientation(fullScreenEvents)
            }
        }?.addTo(disposables)
    }

    /**
     * In full screen the page's list, kept from scrolling, shows the player's row from its top, so the
     * row (the screen's height in landscape) alone fills the screen; back in the window the list
     * takes up where it was.
     */
    private fun showPlayerRowAlone(alone: Boolean) {
        val list = findViewCached<RecyclerView>(R.id.pageRecycler) ?: return
        val layoutManager = list.layoutManager as? LunaPageRecyclerLayoutManager ?: return
        // Scrolling is switched off before the row lookup, so it stays off even when the player is
        // not found in the list.
        layoutManager.scrollEnabled = !alone
        if (alone) {
            val row = videoContainer?.let(list::findContainingViewHolder) ?: return
            // Kept once, so the screen made anew in landscape does not take the full-screen place for it.
            if (windowedListState == null) windowedListState = layoutManager.onSaveInstanceState()
            // An offset of 0 puts the top of the player's row at the top of the list.
            layoutManager.scrollToPositionWithOffset(row.bindingAdapterPosition, 0)
        } else {
            windowedListState?.let(layoutManager::onRestoreInstanceState)
            // Dropped after restoring, so the next full screen saves the list state afresh.
            windowedListState = null
        }
    }

    private fun applyFullscreenOrientation(fullscreenMode: FullscreenMode) {
        // For example, Fullscreen outside picture-in-picture gives SENSOR_LANDSCAPE, while
        // Fullscreen inside picture-in-picture, or any windowed mode, gives SENSOR_PORTRAIT.
        activity?.requestedOrientation = if (fullscreenMode == FullscreenMode.Fullscreen &&
            !isInPictureInPicture()
        ) {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }
    }


    private fun showErrorOverlay(errorState: ErrorState) {
        // A new error view is built for each error. The container is emptied below so only the
        // newest one shows, and its retry button reloads with retry = true.
        val errorOverlay = features.errorStateFactory().createErrorView(
                parent = findViewCached<FrameLayout>(R.id.errorOverlayContainer)!!,
                error = errorState,
                retryClick = {
                    pageViewModel.loadPage(retry = true)
                }
        )
        findViewCached<FrameLayout>(R.id.errorOverlayContainer)!!.apply {
            removeAllViews()
            addView(errorOverlay)
            visibility = View.VISIBLE
        }
    }

    private fun updateRefreshEnabled(state: PageLoadState) {
        // For example, Refresh on a page that allows pull-to-refresh enables it, whereas
        // Loading.Initial, or no current page, disables it.
        val shouldEnableRefresh =
                state != PageLoadState.Loading.Initial && (currentPage?.isPullToRefreshEnabled() ?: false)
        findViewCached<SwipeRefreshLayout>(R.id.swipeRefresh)!!.isEnabled = shouldEnableRefresh
    }

    private fun updateProgressSpinner(state: PageLoadState) {
        findViewCached<View>(R.id.progressSpinner)!!.visibility =
            if (state is PageLoadState.Loading.Initial) View.VISIBLE else View.GONE

        // Any earlier timer is cancelled so only the newest state decides the refresh indicator.
        refreshTimer?.cancel()

        if (state is PageLoadState.Loading.Refresh) {
            // The refresh indicator appears only if the Refresh state lasts 160 ms. If the load
            // ends after 100 ms, the next state cancels the timer and the indicator never shows.
            // Tick and duration are equal, so onTick has nothing to do.
            refreshTimer = object : CountDownTimer(160, 160) {
                override fun onTick(l: Long) {}

                override fun onFinish() {
                    findViewCached<SwipeRefreshLayout>(R.id.swipeRefresh)?.let {
                        it.isRefreshing = true
                    }
                }
            }.also { it.start() }
        } else {
            findViewCached<SwipeRefreshLayout>(R.id.swipeRefresh)?.let {
                it.isRefreshing = false
            }
        }
    }

    private fun updateContentVisibility(visible: Boolean) {
        findViewCached<ConstraintLayout>(R.id.pageContent)!!.visibility =
                if (visible) View.VISIBLE else View.GONE
    }

    private fun applyOrientation(
            orientation: LunaOrientationListener.Orientation
    ) {
        // The container handles the orientation only when the view model has not locked it and the
        // player interface is enabled.
        val shouldBeEnabled = !pageViewModel.isOrientationLocked() && playerInterface.isEnabled()
        videoContainer?.handleOrientationChange(orientation, shouldBeEnabled)
    }

    // endregion

    // region Private util methods

    /**
     * Sets the video container used to feed orientation changes.
     */
    private fun attachVideoContainer(value: VideoContainerView?) {
        // May receive null. subscribeFullScreen then subscribes to nothing, and key events are not
        // collected.
        videoContainer = value
        if (isPipSupported) {
            orientationListener.initOrientation(requireContext())
        }
        subscribeFullScreen()
        value?.let {
            // Pull-to-refresh is switched off while a player is present. A later load state sets
            // it again through updateRefreshEnabled.
            findViewCached<SwipeRefreshLayout>(R.id.swipeRefresh)!!.isEnabled = false
            collectKeyEvents(it)
        }
    }

    /**
     * Both the navigation bar and the toolbar change only when the activity implements
     * NavBarController.
     */
    private fun showMainScreenBars(visible: Boolean) = (activity as? NavBarController)?.let {
        it.setNavBarVisible(visible)
        activity?.findViewById<View>(IdResources.toolbar)?.isVisible = visible
    }

    private fun isFullScreen(): Boolean = isVideoFullScreen(videoContainer)
    /**
     * Full screen is judged by whether the container handles screen orientation, and is false when
     * there is no container.
     */
    private fun isVideoFullScreen(videoContainer: VideoContainerView?): Boolean =
            videoContainer?.isScreenOrientationHandled() ?: false

    private fun isInPictureInPicture(): Boolean =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The picture-in-picture flag exists on the activity only from Android O, so
                // earlier versions always report false.
                activity?.isInPictureInPictureMode ?: false
            } else {
                false
            }

    // Looks the view up in the fragment's view once and keeps it by id.
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findViewCached(id: Int): T? {
        viewCache[id]?.let { return it as T }
        // A view that is not found is not cached, so later calls search again. A wrong T surfaces
        // as a ClassCastException where the caller uses the result.
        val found = view?.findViewById<View>(id) ?: return null
        viewCache[id] = found
        return found as T
    }

    private fun clearViewCache() {
        viewCache.clear()
    }

    // endregion

    // region Properties

    private var videoContainer: VideoContainerView? = null
    private val features: LunaFeatures by inject()
    /**
     * Resolved on first access with the fragment's lifecycle and the application context.
     */
    private val orientationListener: LunaOrientationListener by inject {
        parametersOf(lifecycle, context?.applicationContext)
    }
    private val playerInterface: PlayerInterface by inject()
    private var isPipSupported = false
    /**
     * Scoped to the activity, so other fragments of that activity share its key events.
     */
    private val lunaViewModel: LunaMobileViewModel by sharedViewModel()
    private val viewCache = mutableMapOf<Int, View>()
    private var refreshTimer: CountDownTimer? = null
    /**
     * Holds the list's windowed scroll state only while the player is in full screen; it is null
     * otherwise.
     */
    private var windowedListState: Parcelable? = null
    // endregion

    // region Properties
    private val disposables: CompositeDisposable = CompositeDisposable()
    // endregion

    companion object
}
