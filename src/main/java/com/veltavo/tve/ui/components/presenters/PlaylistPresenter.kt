/*
 * Tracks a playlist shown in a player container. Order matters: attachPlayerView must come before
 * setModel, which starts playback, and follow, which subscribes to the player, runs on onAttach
 * and again when the player view is created while attached. Player state changes refresh
 * playingVideoItemIndex and, on Ended, run the callback; onDetach drops every subscription.
 */
package com.veltavo.tve.ui.components.presenters

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.veltavo.luna.presentation.VideoContainerView
import com.veltavo.playerview.DiscoveryPlayerView
import com.veltavo.tve.ui.components.models.PlaylistModel
import com.veltavo.tve.ui.components.utils.ClickAction
import com.veltavo.videoplayer.common.core.SourceType
import com.veltavo.videoplayer.common.core.VideoPlayerState
import com.veltavo.videoplayer.common.plugin.ads.AdEvent
import io.reactivex.disposables.CompositeDisposable

/**
 * Plays a playlist in the page's player container and follows its player while the widget is on
 * screen: which item plays, whether an ad plays, the ad's "learn more", and the playlist's end. A
 * tap on up next plays the playlist's next item (the widget turns the page presenter's up next off).
 */
class PlaylistPresenter<T : DiscoveryPlayerView> {
    private val adPlayingState = MutableLiveData<Boolean>()
    private val clickActions = MutableLiveData<ClickAction>()
    private val playingIndex = MutableLiveData<Int>()
    private val disposables = CompositeDisposable()
    private var container: VideoContainerView? = null
    private var model: PlaylistModel? = null
    private var callback: () -> Unit = {}
    private var attached = false

    var player: T? = null
        private set
    var parentName: String? = null
        private set
    val adPlaying: LiveData<Boolean> get() = adPlayingState
    val clickAction: LiveData<ClickAction> get() = clickActions
    val playingVideoItemIndex: LiveData<Int> get() = playingIndex

    /** The container that plays the playlist's videos. */
    fun attachPlayerView(view: VideoContainerView) {
        container = view
    }

    /** The player view whose playback is followed (from when its player is made). */
    fun registerPlayer(player: T) {
        this.player = player
        // Player views made before onAttach are followed by onAttach; ones made later, while
        // attached, are followed here.
        player.onPlayerViewCreated { if (attached) follow() }
    }

    fun setModel(model: PlaylistModel) {
        this.model = model
        parentName = model.name
        // Plays at once, so attachPlayerView must come first or nothing plays.
        container?.playVideos(model.items, false)
    }

    /** Told when the playlist's last item has played. */
    fun setCallback(callback: () -> Unit) {
        this.callback = callback
    }

    fun onAttach() {
        attached = true
        follow()
    }

    fun onDetach() {
        attached = false
        // clear keeps the composite usable for the next onAttach.
        disposables.clear()
    }

    fun onResume() = updatePlayingIndex()

    /** Back from an ad's "learn more": the ad plays on. */
    fun onResumeFromLearnMore() {
        // Uses setValue, so main thread only.
        clickActions.value = null
        player?.onResume()
    }

    private fun follow() {
        val view = player ?: return
        // Drops earlier subscriptions, so following twice never doubles the events.
        disposables.clear()
        disposables.add(view.getPlayerStateObservable().subscribe { state ->
            updatePlayingIndex()
            // Every state change re-checks the index; only Ended runs the callback.
            if (state == VideoPlayerState.Ended) callback()
        })
        disposables.add(view.getUpNextClickedObservable().subscribe { view.playNext(SourceType.END_CARD) })
        view.player?.let { engine ->
            disposables.addAll(
                engine.adEvents().subscribe { adPlayingState.postValue(it is AdEvent.AdBreakStarted) },
                engine.overlayActionEvents().filter { it == ClickAction.LEARNMORE.value }.subscribe { clickActions.postValue(ClickAction.LEARNMORE) }
            )
        }
    }

    private fun updatePlayingIndex() {
        val id = player?.getCurrentItem()?.videoId ?: return
        // An item matches by its own id or its channel's id; e.g. items [a, b on channel c] with
        // current videoId c give 1, and no match gives -1.
        val index = model?.items?.indexOfFirst { it.id == id || it.channel?.id == id } ?: return
        // -1 and an unchanged index are skipped, so observers see only moves; setValue needs the
        // main thread.
        if (index >= 0 && index != playingIndex.value) playingIndex.value = index
    }
}
