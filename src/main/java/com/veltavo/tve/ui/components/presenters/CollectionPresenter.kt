/*
 * Holds one player component's state as LiveData and fields. setVideoContainer follows the
 * container's play-next events and, through setPlayerView, its player's ad, overlay and controls
 * events once the player exists. All subscriptions share one CompositeDisposable, which
 * setPlayerStateNone clears.
 */
package com.veltavo.tve.ui.components.presenters

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.veltavo.luna.data.models.ComponentItem
import com.veltavo.luna.data.models.LiveChannel
import com.veltavo.luna.presentation.VideoContainerView
import com.veltavo.playerview.DiscoveryPlayerView
import com.veltavo.playnext.PlayNextEvent
import com.veltavo.tve.ui.components.utils.ClickAction
import com.veltavo.videoplayer.common.plugin.ads.AdEvent
import io.reactivex.disposables.CompositeDisposable

/** The state of a player component: what it plays, whether an ad or the play-next panel shows, and the last click. */
class CollectionPresenter(private val internalName: String) {
    private val playNextVisibility = MutableLiveData<Boolean>()
    /**
     * Turns true on the first play-next event and is never set back in this class.
     */
    private val hasPlayNextEvent = MutableLiveData<Boolean>()
    private val shouldResetPlayer = MutableLiveData(false)
    private val playerClickActions = MutableLiveData<ClickAction>()
    private val controlsVisibility = MutableLiveData<Boolean>()
    private val disposables = CompositeDisposable()
    private var collectionItem: ComponentItem? = null
    private var videoContainer: VideoContainerView? = null
    /**
     * True from an AdBreakStarted event until any other ad event arrives.
     */
    private var adPlaying = false

    fun setCollectionItem(item: ComponentItem) {
        collectionItem = item
    }

    /** Follows the container's player: its play-next panel, and as [setPlayerView] its player. */
    fun setVideoContainer(container: VideoContainerView) {
        videoContainer = container
        // postValue lets events arrive on any thread; observers get them on the main thread, and
        // quick successive posts may reach them only as the last.
        disposables.add(container.getOverlayPlayNextEvents().subscribe { event ->
            hasPlayNextEvent.postValue(true)
            // A Visible event shows the panel; any other PlayNextEvent hides it.
            playNextVisibility.postValue(event is PlayNextEvent.Visible)
        })
        setPlayerView(container)
    }

    /** What the user does on the player (its overlays' actions), and whether its controls show. */
    val playerClickAction: LiveData<ClickAction> get() = playerClickActions
    val controlsVisible: LiveData<Boolean> get() = controlsVisibility

    /** Follows [view]'s player, once made: its overlays' actions, its controls' visibility and its ad breaks. */
    fun setPlayerView(view: DiscoveryPlayerView) {
        // Subscribes only once the player view exists; if it has no player then, nothing is
        // followed.
        view.onPlayerViewCreated {
            view.player?.let { player ->
                disposables.addAll(
                    player.adEvents().subscribe { adPlaying = it is AdEvent.AdBreakStarted },
                    player.overlayActionEvents().subscribe { action ->
                        ClickAction.values().firstOrNull { it.value == action }?.let(playerClickActions::postValue)
                    },
                    player.controlsVisibilityChanges().subscribe(controlsVisibility::postValue)
                )
            }
        }
    }

    fun cleanPlayerState() {
        shouldResetPlayer.postValue(false)
    }

    fun setPlayerStateNone() {
        // clear disposes every subscription but leaves the composite usable, so later
        // setVideoContainer or setPlayerView calls can subscribe again.
        disposables.clear()
    }

    fun resumePlayback() {
        videoContainer?.onResume()
    }

    fun resumeFromLearnMore() {
        // Observers of this LiveData, also returned by getLastClickedElement, get null; setValue
        // needs the main thread.
        playerClickActions.value = null
        videoContainer?.onResume()
    }

    /** The user's last action on the player's overlays, until playback resumes after a "learn more". */
    fun getLastClickedElement(): LiveData<ClickAction> = playerClickActions

    fun getPlayNextVisibility(): LiveData<Boolean> = playNextVisibility

    fun getHasPlayNextEvent(): LiveData<Boolean> = hasPlayNextEvent

    fun getShouldResetPlayer(): LiveData<Boolean> = shouldResetPlayer

    fun isAdPlaying(): Boolean = adPlaying

    fun getCurrentVideo(): LiveChannel? = collectionItem?.video

    /**
     * E.g. internalName "hero" and item id "42" give "hero:42"; null until an item is set.
     */
    fun getPageInstanceId(): String? = collectionItem?.let { "$internalName:${it.id}" }
}
