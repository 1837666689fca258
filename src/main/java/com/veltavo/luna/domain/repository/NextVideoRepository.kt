/*
 * Asks Sonic for the single next video after a given id, maps it to a Video, and keeps it in
 * nextVideo once the request succeeds.
 */
package com.veltavo.luna.domain.repository

import com.veltavo.luna.data.models.Video
import com.veltavo.luna.data.repository.toVideo
import com.veltavo.sonicclient.apis.SonicAPI
import com.veltavo.videoplayer.common.core.SourceType
import io.reactivex.Single

/** The video to play after the current one (Sonic's next-video recommendation), and why it plays. */
class NextVideoRepository(private val api: SonicAPI) {
    /**
     * Starts as USER and is only set from outside this class.
     */
    var sourceType: SourceType = SourceType.USER
    var nextVideo: Video? = null
        private set

    /**
     * An empty result fails with NoSuchElementException and leaves nextVideo as it was.
     */
    fun fetchNextVideo(videoId: String): Single<Video> =
        api.getNextVideos(videoId, pageSize = 1)
            .map { document -> (document.get()?.firstOrNull() ?: throw NoSuchElementException("no next video for $videoId")).toVideo() }
            .doOnSuccess { nextVideo = it }
}
