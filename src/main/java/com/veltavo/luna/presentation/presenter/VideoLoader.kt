/*
 * Lets callers start playback either from a video id or from a live channel, and mark loads that
 * come from a deeplinked page.
 */
package com.veltavo.luna.presentation.presenter

import com.veltavo.luna.data.models.LiveChannel

/** A view that plays videos by id or as content. */
interface VideoLoader {
    fun loadVideo(videoId: String?, fromDeeplinkedPageLoad: Boolean)
    fun playVideo(video: LiveChannel, fromDeeplinkedPageLoad: Boolean, watchFromStart: Boolean)
}
