/*
 * Contract for fetching a live stream's ad metadata from a given URL as one deserialized response.
 */
package com.veltavo.adtech.adsparx

import com.veltavo.adtech.adsparx.models.DeserializedLiveResponse
import com.veltavo.adtech.common.RequestUrl
import io.reactivex.Single

/** Out-of-band ad metadata of a live stream stitched by AdSparx. */
interface AdSparxRepository {
    fun requestMetadata(url: RequestUrl): Single<DeserializedLiveResponse>
}
