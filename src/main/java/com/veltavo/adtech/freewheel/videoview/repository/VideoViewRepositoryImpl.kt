/*
 * Fires video view beacons by sending a GET to each beacon's request URL through a Retrofit
 * service, and reports success as a boolean.
 */
package com.veltavo.adtech.freewheel.videoview.repository

import com.veltavo.adtech.common.SchedulerProvider
import com.veltavo.adtech.common.network.ApiFactory
import com.veltavo.adtech.freewheel.videoview.domain.VideoViewBeacon
import com.veltavo.adtech.freewheel.videoview.module.VideoViewRepository
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Url

internal class VideoViewRepositoryImpl(
    apiFactory: ApiFactory,
    private val schedulerProvider: SchedulerProvider = SchedulerProvider.getInstance(),
) : VideoViewRepository {

    /**
     * The Retrofit service is created once, at construction, and reused for every beacon.
     */
    private val videoViewApi: VideoViewApi = apiFactory.retrofit().create(VideoViewApi::class.java)

    /**
     * Runs on the io scheduler and emits false for any non-2xx status, while network failures
     * arrive as errors.
     */
    override fun sendBeacon(beacon: VideoViewBeacon): Single<Boolean> =
        videoViewApi.sendBeacon(beacon.request.url)
            .subscribeOn(schedulerProvider.io)
            .map { response ->
                // The response can be received even if the server responds with an error 5xx, 4xx etc.
                // This response will not be successful.
                response.isSuccessful
            }

    interface VideoViewApi {

        @GET
        fun sendBeacon(@Url url: String): Single<Response<ResponseBody>>
    }
}
