/*
 * Holds the playing channel and the first up-next video id for one page. Both are written only
 * through the setters and cleared together by release, after which both read null until set again.
 */
package com.veltavo.tve.utils

import com.veltavo.luna.data.models.LiveChannel
import com.veltavo.luna.templateengine.PageRequestListener

/** Remembers what a page's player plays and its first up-next video, for the page to ask for the next one. */
class UpNextTracker(private val pageRequestListener: PageRequestListener) {
    var video: LiveChannel? = null
        private set
    var firstUpNextVideoId: String? = null
        private set

    fun setVideo(video: LiveChannel) {
        this.video = video
    }

    fun setFirstUpNextVideoId(id: String?) {
        firstUpNextVideoId = id
    }

    fun release() {
        video = null
        firstUpNextVideoId = null
    }
}
