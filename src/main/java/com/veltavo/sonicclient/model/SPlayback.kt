/*
 * Models a videoPlaybackInfo resource: DASH and HLS stream URLs, end markers, a progress-report
 * interval, and protection, user and viewing-history data. Every field stays null or zero until
 * the parser or a caller fills it. Unknown JSON fields are skipped on the outer class and on the
 * streaming and markers holders.
 */
package com.veltavo.sonicclient.model

import com.veltavo.sonicclient.rx.PlaybackException
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.github.jasminb.jsonapi.annotations.Type

@JsonIgnoreProperties(ignoreUnknown = true)
@Type("videoPlaybackInfo")
open class SPlayback : SBaseObject() {

    var streaming: SSTreaming? = null
    var markers: SMarkers? = null
    var reportProgressInterval: Long = 0
    var exception: PlaybackException? = null
    var protection: SProtection? = null
    var userInfo: SPlaybackUserInfo? = null
    var viewingHistory: SViewingHistory? = null

    @JsonIgnoreProperties(ignoreUnknown = true)
    class SSTreaming {
        var dash: SStreamURl? = null
        var hls: SStreamURl? = null
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class SMarkers {
        var videoAboutToEnd: Long = 0

        /**
         * Returns the stored value unchanged, with no unit conversion.
         */
        fun getVideoAboutToEndMs() = videoAboutToEnd
    }

    class SStreamURl {
        var url: String? = null
    }
}
