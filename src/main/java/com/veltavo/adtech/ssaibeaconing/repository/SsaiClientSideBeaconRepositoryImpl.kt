/*
 * Sends SSAI client-side ad beacons as plain GET requests to each beacon's URL and reports the
 * outcome as an SsaiBeaconRepository.Result. sendBeacon subscribes the Retrofit call on the io
 * scheduler. Any HTTP response, non-2xx codes included, maps to Success with the success flag,
 * status code and body text. Errors become Error values instead of terminating the Single with
 * onError.
 */
package com.veltavo.adtech.ssaibeaconing.repository

import com.veltavo.adtech.common.SchedulerProvider
import com.veltavo.adtech.common.network.ApiFactory
import com.veltavo.adtech.core.models.Beacon
import com.veltavo.adtech.ssaibeaconing.module.SsaiBeaconRepository
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Url
import java.io.IOException

/**
 * Implementation of the SsaiBeaconRepository
 */
class SsaiClientSideBeaconRepositoryImpl(
    apiFactory: ApiFactory,
    private val schedulerProvider: SchedulerProvider = SchedulerProvider.defaultProvider()
) : SsaiBeaconRepository {

    private val clientSideBeaconApi: ClientSideBeaconApi =
        apiFactory.retrofit().create(ClientSideBeaconApi::class.java)

    override fun sendBeacon(beacon: Beacon): Single<SsaiBeaconRepository.Result> {
        return clientSideBeaconApi.sendBeacon(beacon.url.value).subscribeOn(
            schedulerProvider.io()
        )
            .map { response -> mapResponse(response) }
            .cast(SsaiBeaconRepository.Result::class.java)
            .onErrorReturn { error -> mapError(error) }
    }

    /**
     * This converts the response in to a format that is more usable
     */
    @Throws(IOException::class)
    private fun mapResponse(res: Response<ResponseBody>):
            SsaiBeaconRepository.Result.Success {
        // For non-2xx responses Retrofit leaves body() null, so the text is null. Reading a
        // present body with string() can throw IOException, which then ends up in onErrorReturn.
        return SsaiBeaconRepository.Result.Success(
            res.isSuccessful, res.code(),
            res.body()?.string()
        )
    }

    private fun mapError(error: Throwable): SsaiBeaconRepository.Result {
        return SsaiBeaconRepository.Result.Error(error)
    }

    interface ClientSideBeaconApi {
        @GET
        fun sendBeacon(@Url url: String): Single<Response<ResponseBody>>
    }
}
