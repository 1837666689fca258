/*
 * Fires ping requests by expanding each event's URI template with its event type, player time and
 * elapsed time. It then issues a GET on the io scheduler and deserializes the reply. ping and
 * pingSimple share that request path but map the reply differently: ping builds the result with
 * the event's response context, while pingSimple uses the simple form. Both turn any error into a
 * PingResult.PingError that holds the error's toString text.
 */
package com.veltavo.adtech.verizon.ping.repository

import com.damnhandy.uri.template.UriTemplate
import com.veltavo.adtech.common.network.ApiFactory
import com.veltavo.adtech.verizon.ping.domain.PingResult
import com.veltavo.adtech.verizon.ping.module.PingEvent
import com.veltavo.adtech.verizon.ping.module.PingRepository
import com.veltavo.adtech.verizon.ping.repository.models.DeserializedPingResponse
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import retrofit2.http.GET
import retrofit2.http.Url
import timber.log.Timber

class PingRepositoryImpl(
    apiFactory: ApiFactory
) : PingRepository {

    private val pingApi: PingApi = apiFactory.retrofit().create(PingApi::class.java)

    override fun ping(event: PingEvent.Payload.Event): Single<PingResult> =
        pingUplynk(constructPingUrl(event))
            .map { deserializedPingResponse: DeserializedPingResponse ->
                mapPingSuccess(event, deserializedPingResponse)
            }
            .onErrorReturn(::mapPingError)

    override fun pingSimple(event: PingEvent.Payload.Event): Single<PingResult> =
        pingUplynk(constructPingUrl(event))
            .map(::mapSimpleSuccess)
            .onErrorReturn(::mapSimpleError)

    private fun mapPingSuccess(
        event: PingEvent.Payload.Event,
        response: DeserializedPingResponse
    ): PingResult =
        response.toPingResult(
            event.responseContext
        )

    private fun mapPingError(error: Throwable): PingResult =
        PingResult.PingError(error.toString())


    private fun mapSimpleSuccess(response: DeserializedPingResponse): PingResult =
        response.toSimplePingResult()

    private fun mapSimpleError(error: Throwable): PingResult =
        PingResult.PingError(error.toString())

    fun constructPingUrl(event: PingEvent.Payload.Event): String {
        return UriTemplate.fromTemplate(
            event.pingUrl.template
        )
            .set(
                "ev",
                event.eventType?.value
            )
            .set(
                "playerTime",
                event.playerTime.seconds
            )
            .set(
                "ft",
                event.elapsedTime?.seconds?.toLong()
            )
            .expand().apply {
                // Logs the expanded URL at debug level; apply returns the same string.
                Timber.Forest.d("Ping Request Url: $this")
            }
    }

    /**
     * Runs the call on Schedulers.io. Errors, including deserialization failures, pass through
     * unmapped here; only ping and pingSimple add onErrorReturn.
     */
    fun pingUplynk(url: String): Single<DeserializedPingResponse> =
        pingApi.pingUpLynk(url).subscribeOn(Schedulers.io())

    interface PingApi {
        // With @Url, the expanded template is requested as given, not joined to the Retrofit base
        // URL.
        @GET
        fun pingUpLynk(@Url url: String): Single<DeserializedPingResponse>
    }
}
