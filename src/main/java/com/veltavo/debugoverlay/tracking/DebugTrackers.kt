package com.veltavo.debugoverlay.tracking

import com.veltavo.debugoverlay.ExtraDebugInfoHelper
import com.veltavo.videoplayer.DiscoveryPlayer
import com.veltavo.videoplayer.common.core.VideoPlayerState
import io.reactivex.disposables.Disposable

/** Collects one kind of debug information while tracking. */
abstract class DebugInformationTracker(protected val player: DiscoveryPlayer, protected val helper: ExtraDebugInfoHelper) {
    private var tracking: Disposable? = null

    protected abstract fun track(): Disposable

    fun startTracking() {
        tracking?.dispose()
        tracking = track()
    }

    fun release() {
        tracking?.dispose()
        tracking = null
    }
}

/** The URL of the item the player plays. */
class SegmentInformationTracker(player: DiscoveryPlayer, helper: ExtraDebugInfoHelper) : DebugInformationTracker(player, helper) {
    override fun track(): Disposable = player.getPlayerStateObservable().subscribe {
        helper.put("PlayingVideoSegmentUrl", player.currentItem()?.videoId)
    }
}

/** The player's last error. */
class ErrorInformationTracker(player: DiscoveryPlayer, helper: ExtraDebugInfoHelper) : DebugInformationTracker(player, helper) {
    override fun track(): Disposable = player.getPlayerStateObservable().subscribe {
        if (it is VideoPlayerState.VideoError) helper.put("Exception", it.error.toString())
    }
}

/** The caption track the player prefers. */
class TracksInformationTracker(player: DiscoveryPlayer, helper: ExtraDebugInfoHelper) : DebugInformationTracker(player, helper) {
    override fun track(): Disposable = player.getPlayerStateObservable().subscribe {
        helper.put("SelectedCaptionTrack", player.preferredTextTrack?.language)
    }
}
