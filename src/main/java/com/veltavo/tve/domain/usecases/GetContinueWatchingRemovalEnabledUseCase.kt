/*
 * Answers whether a video card offers removal from Continue Watching; a missing config or flag, a
 * null video or a watch progress of zero gives false.
 */
package com.veltavo.tve.domain.usecases

import com.veltavo.tve.ui.components.models.VideoModel

/** Whether a video's card offers to remove it from Continue Watching: the config allows it and it was started. */
class GetContinueWatchingRemovalEnabledUseCase(private val getConfigUseCase: GetConfigUseCase) {
    fun isEnabled(video: VideoModel?): Boolean =
        getConfigUseCase.getFeaturesConfig()?.continueWatchingRemoval?.enabled == true && (video?.watchProgress() ?: 0) > 0
}
