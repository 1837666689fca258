package com.veltavo.adtech.freewheel.videoview.domain

import com.veltavo.adtech.common.RequestUrl

/** A FreeWheel video-view beacon: the request that reports the view. */
data class VideoViewBeacon(val request: RequestUrl)
