// Stand-in for the video player SDK's ad-player contracts (the engine is not rebuilt): what ad
// overlays may read of the player.
package com.veltavo.videoplayer.common.ads

import com.veltavo.videoplayer.common.plugin.ads.AdEvent
import io.reactivex.Observable

/** A player that plays ads: its ad events. */
interface AdsVideoPlayer {
    fun adEvents(): Observable<AdEvent>
}

/** A player an ad can be shown over while it is paused. */
interface AdPlayer : AdsVideoPlayer
