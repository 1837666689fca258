/*
 * Serializable record of a received response: its domain and path, status code and body. The
 * RequestUrl constructor splits the URL with UrlSplitter and passes the resulting pair on.
 */
package com.veltavo.adtech.core.remotelogging.models

import com.veltavo.adtech.common.RequestUrl
import com.veltavo.adtech.core.remotelogging.UrlSplitter
import kotlinx.serialization.Serializable

@Serializable
internal class NetworkResponse(
    val domain: String,
    val path: String,
    val responseCode: Int,
    val responseBody: String
) {
    /**
     * The split domain and path are stored exactly as given, without PathNormalizer, unlike
     * NetworkRequest.
     */
    constructor(
        domainToPath: Pair<String, String>,
        responseCode: Int,
        responseBody: String
    ) : this(
        domain = domainToPath.first,
        path = domainToPath.second,
        responseCode = responseCode,
        responseBody = responseBody
    )

    constructor(
        url: RequestUrl,
        responseCode: Int,
        responseBody: String
    ) : this(
        domainToPath = UrlSplitter.split(url),
        responseCode = responseCode,
        responseBody = responseBody
    )
}
