package com.veltavo.adtech.adsparx.repository

import com.veltavo.adtech.adsparx.AdSparxRepository
import com.veltavo.adtech.adsparx.models.DeserializedLiveResponse
import com.veltavo.adtech.common.RequestUrl
import com.veltavo.adtech.common.SchedulerProvider
import com.veltavo.adtech.common.network.ApiFactory
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Url
import timber.log.Timber
import kotlin.Lazy

/**
 * The scheduler provider is a constructor argument, so callers can pass their own instead of the
 * one from SchedulerProvider.create().
 */
class AdSparxRepositoryImpl constructor(
    apiFactory: ApiFactory,
    private val schedulerProvider: SchedulerProvider = SchedulerProvider.create(),
) : AdSparxRepository {

    //region Retrofit API

    private val apiLazy: Lazy<AdSparxApi> = lazy {
        // The Retrofit service is built on first use of api, not at construction; Kotlin's default
        // lazy is synchronized, so only one instance is created.
        apiFactory.getRetrofit().create(AdSparxApi::class.java)
    }

    /**
     * AdSparx API service definition
     */
    interface AdSparxApi {
        /**
         * Request an OOB live stitched ads metadata DTO
         *
         * @param url The request asset metadata URL
         * @return the request asset metadata response wrapped inside a reactive source
         */
        @GET
        fun requestLiveAdMetadata(@Url url: String): Single<DeserializedLiveResponse>
    }

    val api: AdSparxApi get() = apiLazy.value

    //endregion

    //region AdSparx Repository Interface

    /** @inheritdoc [AdSparxRepository.requestMetadata] **/
    override fun requestMetadata(url: RequestUrl): Single<DeserializedLiveResponse> {
        Timber.d("Request out-of-band AdSparx metadata for ${url.url}")
        // With @Url, an absolute url.url replaces the Retrofit base URL; a relative one is
        // resolved against it.
        return api.requestLiveAdMetadata(url.url).subscribeOn(schedulerProvider.io())
    }
    //endregion
}
