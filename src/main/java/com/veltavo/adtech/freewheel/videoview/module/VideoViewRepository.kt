/*
 * Internal contract: sending a video-view beacon yields a Single of Boolean.
 */
package com.veltavo.adtech.freewheel.videoview.module

import com.veltavo.adtech.freewheel.videoview.domain.VideoViewBeacon
import io.reactivex.Single

/** Sends FreeWheel video-view beacons. */
internal interface VideoViewRepository {
    fun sendBeacon(beacon: VideoViewBeacon): Single<Boolean>
}
