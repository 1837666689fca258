/*
 * Keeps the latest page type as LiveData: updatePageType and setPageType both store it, and
 * observers of pageType() get each new value.
 */
package com.veltavo.tve.ui.components.presenters

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.veltavo.tve.ui.components.models.PageType

/** The kind of page shown, as the toolbars report it, for a channel's playback to follow. */
class ChannelPlaybackPresenter {
    private val pageType = MutableLiveData<PageType>()

    fun pageType(): LiveData<PageType> = pageType

    fun updatePageType(type: PageType) {
        // Uses setValue, so call it only on the main thread.
        pageType.value = type
    }

    fun setPageType(type: PageType) = updatePageType(type)
}
