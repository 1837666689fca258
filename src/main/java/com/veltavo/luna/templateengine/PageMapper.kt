/*
 * Gives the key of a video's page, which is the video's own id, or null when the video has none.
 */
package com.veltavo.luna.templateengine

import com.veltavo.luna.data.models.Video

/** Maps content to what the page it opens is keyed by. */
object PageMapper {
    fun fromVideo(video: Video): String? = video.videoId
}
