/*
 * Helpers that shape request URLs into remote-log fields.
 */
package com.veltavo.adtech.core.remotelogging

import com.veltavo.adtech.common.RequestUrl
import java.net.URI

/** Splits an address into its host and its path (with the query), as remote logs record them. */
object UrlSplitter {
    fun split(url: RequestUrl): Pair<String, String> {
        // URI throws URISyntaxException on a malformed address; a missing host or path becomes
        // empty.
        val uri = URI(url.url)
        val path = (uri.rawPath ?: "") + (uri.rawQuery?.let { "?$it" } ?: "")
        return (uri.host ?: "") to path
    }
}

/** Writes a host or path the same way each time: trimmed, lower-case, without a trailing slash. */
object PathNormalizer {
    /**
     * Example: " /Ads/v1// " becomes "/ads/v1"; every trailing slash goes, so "/" becomes empty.
     */
    fun normalize(value: String): String = value.trim().lowercase().trimEnd('/')
}
