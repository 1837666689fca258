package com.veltavo.luna.domain.repository

import com.veltavo.luna.data.models.ContentType
import com.veltavo.luna.data.models.NetworkInfo2
import com.veltavo.luna.data.models.Video
import com.veltavo.sonicclient.apis.SonicAPI
import com.veltavo.sonicclient.model.SVideo
import com.veltavo.videoplayer.common.core.SourceType
import io.reactivex.Single

/** The video to play after the current one (Sonic's next-video recommendation), and why it plays. */
class NextVideoRepository(private val api: SonicAPI) {
    var sourceType: SourceType = SourceType.USER
    var nextVideo: Video? = null
        private set

    fun fetchNextVideo(videoId: String): Single<Video> =
        api.getNextVideos(videoId, pageSize = 1)
            .map { document -> toVideo(document.get()?.firstOrNull() ?: throw NoSuchElementException("no next video for $videoId")) }
            .doOnSuccess { nextVideo = it }

    private fun toVideo(video: SVideo): Video = Video(
        id = video.id,
        title = video.name,
        videoType = video.videoType,
        images = video.images.orEmpty().mapNotNull { image -> image.src?.let { Video.Image(it) } },
        seasonNumber = video.seasonNumber,
        episodeNumber = video.episodeNumber,
        contentType = video.show?.id?.let { ContentType.Series(it) } ?: ContentType.Other,
        seriesInfo = video.show?.let { NetworkInfo2(it.id, it.name) }
    )
}
