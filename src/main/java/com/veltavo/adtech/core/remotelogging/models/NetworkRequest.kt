/*
 * Serializable record of an outgoing request: its domain and path, HTTP method and optional body.
 * The secondary constructors take a RequestUrl, split it with UrlSplitter into a domain-and-path
 * pair, then normalize both halves.
 */
package com.veltavo.adtech.core.remotelogging.models

import com.veltavo.adtech.common.RequestUrl
import com.veltavo.adtech.core.remotelogging.PathNormalizer
import com.veltavo.adtech.core.remotelogging.UrlSplitter
import kotlinx.serialization.Serializable

@Serializable
internal class NetworkRequest(
    val domain: String,
    val path: String,
    val method: String,
    val postData: String?
) {
    /**
     * No constructor sets this, so headers always stays an empty map.
     */
    val headers: Map<String, String> = emptyMap()

    /**
     * Both halves of the pair pass through PathNormalizer before they are stored, and the
     * RequestUrl constructor below delegates here.
     */
    constructor(
        domainToPath: Pair<String, String>,
        method: String,
        postData: String?
    ) : this(
        domain = PathNormalizer.normalize(domainToPath.first),
        path = PathNormalizer.normalize(domainToPath.second),
        method = method,
        postData = postData
    )

    constructor(
        url: RequestUrl,
        method: String,
        postData: String?
    ) : this(
        domainToPath = UrlSplitter.split(url),
        method = method,
        postData = postData
    )
}
