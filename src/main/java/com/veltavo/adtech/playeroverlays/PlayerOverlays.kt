/*
 * Builds overlay settings and names the layout's overlay view ids.
 */
package com.veltavo.adtech.playeroverlays

import com.veltavo.scigo.R
import com.veltavo.videoplayer.common.core.PlayerCallback

/** The ad overlays' set-up: the event stream (interactive ads over the stream's events) is off unless configured. */
object PlayerOverlays {
    /** Where the event stream reports what the user does with its ads. */
    class EventStreamConfig(private val playerCallback: PlayerCallback?) {
        fun playerCallback(): PlayerCallback? = playerCallback
    }

    class OverlayConfig(val eventStreamConfig: EventStreamConfig? = null) {
        /**
         * Enabled as soon as a config exists, even one whose callback is null.
         */
        fun isEventStreamEnabled(): Boolean = eventStreamConfig != null
    }

    /**
     * Returns a new config each call, with the event stream off.
     */
    fun default(): OverlayConfig = OverlayConfig()
}

/** The ad overlays' views, as the player layout names them. */
object PlayerOverlayIds {
    /**
     * Taken from the generated R ids of the layout resources.
     */
    val interactiveAdProgressSpinner = R.id.interactive_ad_progress_spinner
    val pauseAdImage = R.id.pause_ad_image
}
