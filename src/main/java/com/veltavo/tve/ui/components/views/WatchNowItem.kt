/*
 * Holds a string resource for the button label and an optional live channel.
 */
package com.veltavo.tve.ui.components.views

import androidx.annotation.StringRes
import com.veltavo.luna.data.models.LiveChannel

/** What a "Watch Now" button shows: its label, and the live channel it plays. */
class WatchNowItem(val content: Content) {
    class Content(@StringRes val titleRes: Int, val liveChannel: LiveChannel?)
}
