/*
 * Holds a nullable playback position, read from JSON with any unknown fields skipped.
 */
package com.veltavo.sonicclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/** Where the user stands with a video: the position (ms) they stopped at. */
@JsonIgnoreProperties(ignoreUnknown = true)
class SViewingHistory {
    var position: Int? = null
}
