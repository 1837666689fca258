/*
 * Abstract base for playback responses that carry a list of stream entries, plus ssaiInfo of any
 * type, progress interval and error.
 */
package com.veltavo.sonicclient.model

import com.veltavo.sonicclient.rx.PlaybackException

abstract class SPlaybackV3: SBaseObject() {
    var streaming: List<SStreamInfo>? = null
    var userInfo: SPlaybackUserInfo? = null
    var ssaiInfo: Any? = null
    var reportProgressInterval: Long = 0
    var exception: PlaybackException? = null
}
