/*
 * Player view that forwards every loading, playback, orientation and error-subscription call to a
 * VideoContainerPresenter. The presenter holds all the state, and the Kotlin properties here only
 * read and write its fields. Attaching to the window subscribes to player errors, and detaching or
 * releasing unsubscribes. setLifecycleOwner hands this view and the owner to the presenter.
 * @JvmOverloads provides the constructors used for XML inflation, each with a new presenter.
 */
package com.veltavo.luna.presentation

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.LifecycleOwner
import com.veltavo.common.NullUtils
import com.veltavo.luna.data.models.LiveChannel
import com.veltavo.luna.data.models.NetworkInfo2
import com.veltavo.luna.presentation.presenter.VideoContainerPresenter
import com.veltavo.luna.presentation.presenter.VideoLoader
import com.veltavo.luna.templateengine.PageRequestListener
import com.veltavo.luna.utils.LunaOrientationListener
import com.veltavo.playerview.BasePlayerView
import com.veltavo.videoplayer.common.core.FullscreenMode
import io.reactivex.subjects.PublishSubject
import io.reactivex.Observable

/**
 * Player view that delegates loading, playback and orientation handling to a [VideoContainerPresenter].
 */
open class VideoContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    videoContainerPresenter: VideoContainerPresenter = VideoContainerPresenter(),
) : BasePlayerView(context, attrs, defStyleAttr), VideoLoader {

    /**
     * Unless a presenter is passed in, each view gets its own new presenter.
     */
    private val presenter: VideoContainerPresenter = videoContainerPresenter

    /**
     * Reads and writes the presenter's isAutoPlayEnabled.
     */
    var autoFetchNextVideo: Boolean
        get() = presenter.isAutoPlayEnabled
        set(value) {
            presenter.isAutoPlayEnabled = value
        }

    /**
     * Reads and writes the presenter's isEndCardEnabled.
     */
    var autoPlayUpNext: Boolean
        get() = presenter.isEndCardEnabled
        set(value) {
            presenter.isEndCardEnabled = value
        }

    /**
     * Exposes the presenter's subject. Being a PublishSubject, it gives subscribers only the
     * channels emitted after they subscribe.
     */
    val upNextVideoSubject: PublishSubject<LiveChannel>
        get() = presenter.videoSubject

    /**
     * No backing field: the callback lives in the presenter's orientationCallback.
     */
    private var screenOrientationChangeHandler: ((orientation: Int, playSync: Boolean) -> Unit)?
        set(value) { presenter.orientationCallback = value }
        get() = presenter.orientationCallback

    override fun loadVideo(videoId: String?, fromDeeplinkedPageLoad: Boolean) {
        presenter.loadVideoById(videoId, fromDeeplinkedPageLoad)
    }

    override fun playVideo(video: LiveChannel, fromDeeplinkedPageLoad: Boolean, watchFromStart: Boolean) {
        presenter.loadVideo(video, fromDeeplinkedPageLoad, watchFromStart)
    }

    /** Plays [videos] one after the other, as one playlist. */
    fun playVideos(videos: Collection<LiveChannel>, fromDeeplinkedPageLoad: Boolean) {
        presenter.loadVideoList(videos, fromDeeplinkedPageLoad, false)
    }

    /**
     * Paired with onDetachedFromWindow, so subscriptions follow window attachment.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter.playerErrorSubscribe()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.playerErrorUnsubscribe()
    }

    fun setLifecycleOwner(lifecycleOwner: LifecycleOwner) {
        presenter.attachPlayer(this, lifecycleOwner)
    }

    fun setPageRequestListener(pageRequestListener: PageRequestListener) {
        // Setting a listener turns auto-play off in the presenter. Setting autoFetchNextVideo to
        // true afterwards turns it back on.
        autoFetchNextVideo = false
        presenter.templateListener = pageRequestListener
    }

    open fun applyOrientation(orientation: Int) {
        presenter.setOrientation(orientation)
    }

    open fun stopPlayback() {
        presenter.requestFullscreen()
    }

    open fun handleOrientationChange(orientation: LunaOrientationListener.Orientation, shouldHandle: Boolean) {
        presenter.onOrientationChanged(orientation, shouldHandle)
    }

    fun setOrientationChangeHandler(listener: (orientation: Int, playSync: Boolean) -> Unit) {
        screenOrientationChangeHandler = listener
    }

    /**
     * True whenever the presenter's orientationCallback is non-null, whether it was set here or on
     * the presenter directly.
     */
    fun isScreenOrientationHandled(): Boolean = NullUtils.isNotNull(screenOrientationChangeHandler)

    open fun setChannel(channel: NetworkInfo2?, fromDeeplinkedPageLoad: Boolean) {
        presenter.loadChannel(channel, fromDeeplinkedPageLoad)
    }

    open fun getPlaybackEvents(): Observable<FullscreenMode> = presenter.fullscreenModeObservable

    /**
     * Makes the same unsubscribe call as onDetachedFromWindow.
     */
    fun releasePlayer() {
        presenter.playerErrorUnsubscribe()
    }
}
