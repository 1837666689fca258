/*
 * Sorts a free-form video type string into live, on-demand or other playback.
 */
package com.veltavo.luna.data.models

/** How a video plays, from its video type. */
enum class PlaybackKind {
    Live, Vod, Other;

    companion object {
        /**
         * Matching ignores case, so "LIVE" and "Listing" give Live and "Clip" gives Vod. An
         * unknown or empty type gives Other.
         */
        fun from(videoType: String): PlaybackKind = when (videoType.lowercase()) {
            "live", "listing", "standalone_event" -> Live
            "episode", "standalone", "clip", "vod" -> Vod
            else -> Other
        }
    }
}
