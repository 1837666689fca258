/*
 * Declares what a video screen's presenter offers. It plays single videos, lists of videos or ids,
 * and channels, and it handles rotation and full screen. Full-screen changes reach callers as a
 * stream.
 */
package com.veltavo.luna.presentation.presenter

import com.veltavo.luna.data.models.NetworkInfo2
import com.veltavo.luna.data.models.Video
import com.veltavo.luna.utils.LunaOrientationListener
import com.veltavo.videoplayer.common.core.FullscreenMode
import io.reactivex.Observable

/** Loads content into a player view and follows its full-screen mode and the device's rotation. */
interface VideoPresenter {
    val fullscreenModeObservable: Observable<FullscreenMode>
    fun onOrientationChanged(orientation: LunaOrientationListener.Orientation, shouldHandle: Boolean)
    fun setOrientation(orientation: Int)
    fun requestFullscreen()
    fun loadChannel(channel: NetworkInfo2?, fromDeeplinkedPageLoad: Boolean)
    fun loadVideo(video: Video, fromDeeplinkedPageLoad: Boolean, watchFromStart: Boolean)
    fun loadVideoById(videoId: String?, fromDeeplinkedPageLoad: Boolean)
    /**
     * The collection and id-list forms take several items at once, but only the forms that take
     * Video objects carry watchFromStart.
     */
    fun loadVideoList(videos: Collection<Video>, fromDeeplinkedPageLoad: Boolean, watchFromStart: Boolean)
    fun loadVideoIdList(videoIds: List<String>, fromDeeplinkedPageLoad: Boolean)
}
