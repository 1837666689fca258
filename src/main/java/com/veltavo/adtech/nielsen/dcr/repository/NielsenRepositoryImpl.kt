package com.veltavo.adtech.nielsen.dcr.repository

import com.damnhandy.uri.template.UriTemplate
import com.damnhandy.uri.template.VariableExpansionException
import com.veltavo.adtech.common.RetryQueue
import com.veltavo.adtech.common.SchedulerProvider
import com.veltavo.adtech.common.bindToQueue
import io.reactivex.rxkotlin.addTo
import com.veltavo.adtech.common.network.ApiFactory
import com.veltavo.adtech.common.network.NetworkConnectionStateProvider
import com.veltavo.adtech.common.network.RetryPolicy
import com.veltavo.adtech.common.network.createRetryQueue
import com.veltavo.adtech.nielsen.dcr.domain.NielsenPayload
import com.veltavo.adtech.nielsen.dcr.logger.NielsenLogger
import com.veltavo.adtech.nielsen.dcr.module.NielsenRepository
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import java.io.UnsupportedEncodingException
import java.net.MalformedURLException
import java.net.URLEncoder
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Url
import timber.log.Timber

/**
 * Creates a repository for sending events to the Nielsen API.
 *
 * Before events are sent, the parameters are serialized and UTF-8 encoded. They are then sent
 * through a retry queue.
 *
 * @param apiFactory the injected api factory
 * @param networkConnectionStateProvider provides the network connection state
 * @param nielsenLogger the nielsen logger
 * @param apiEndpoint the base url of the Nielsen API
 * @param schedulerProvider provides schedulers
 */
@Suppress("TooManyFunctions")
internal class NielsenRepositoryImpl(
    apiFactory: ApiFactory,
    networkConnectionStateProvider: NetworkConnectionStateProvider,
    private val nielsenLogger: NielsenLogger = NielsenLogger(),
    apiEndpoint: String,
    private val schedulerProvider: SchedulerProvider = SchedulerProvider.create()
) : NielsenRepository {
    private val apiBaseUrl = normalizeEndpoint(apiEndpoint)
    private val nielsenApi = apiFactory.createRetrofit().create(NielsenApi::class.java)
    private val retryQueue: RetryQueue<Response<ResponseBody>> =
        createRetryQueue(networkConnectionStateProvider.observeConnectionState(), RetryPolicy())
    private val disposables = CompositeDisposable()

    /**
     * Responses and failures from every queued event are logged on the main scheduler; the
     * subscription lives in disposables.
     */
    init {
        retryQueue.values
            .observeOn(schedulerProvider.main())
            .subscribe(::logResponseCode, ::logError)
            .addTo(disposables)
    }

    private fun logResponseCode(response: Response<ResponseBody>) {
        nielsenLogger.logEventResponseCode(response.code())
    }

    private fun logError(throwable: Throwable) {
        Timber.e(throwable)
    }

    //region GETs

    /**
     * Builds and sends an HTTP GET request to collect any Nielsen events
     *
     * This function serializes the payload and UTF-8 encodes it into the request url. The request
     * is then sent through the retry queue.
     *
     * @param appId The app reference id.
     * @param sessionId The unique identifier for the session.
     * @param payload The payload to the be sent to the Nielsen API.
     */
    override fun sendEvent(
        appId: String,
        sessionId: String,
        payload: NielsenPayload
    ) {
        // URLEncoder uses form encoding and turns spaces into "+", so they are rewritten to "%20"
        // for the query string; a literal "+" in the payload is already "%2B" and is unaffected.
        val urlEncodedParameters = try {
            URLEncoder
                .encode(payload.toJSON(), "UTF-8")
                .replace("+", "%20")
        } catch (e: UnsupportedEncodingException) {
            Timber.d("Error while serializing Nielsen payload: $e")
            return
        } catch (e: IllegalArgumentException) {
            Timber.d("Error while serializing Nielsen payload: $e")
            return
        }
        nielsenLogger.logEventPayload(payload)
        // Produces "<base>/<appId>/<sessionId>/a?b=<encoded json>"; appId and sessionId are
        // inserted without encoding.
        nielsenApi.sendNielsenEvent("$apiBaseUrl$appId/$sessionId/a?b=$urlEncodedParameters")
            .subscribeOn(schedulerProvider.io())
            .bindToQueue(retryQueue)
    }

    // endregion: GETs

    //region EMMs

    /**
     * Sends an event message map (EMM) ping to Nielsen
     *
     * The ping is sent directly and does not go through the retry queue.
     *
     * @param emmPingUrlTemplate Url template; it is lowercased before expansion and its
     * "{sessionid}" variable is replaced with the sessionId parameter.
     * @param sessionId Value used to replace "{sessionid}" in the url template.
     */
    override fun sendEmmPing(emmPingUrlTemplate: String, sessionId: String) {
        val url: String
        try {
            // The template is lowercased first, so a variable written "{sessionId}" becomes
            // "{sessionid}" and matches; any literal text in the url is lowercased too.
            url = UriTemplate.fromTemplate(emmPingUrlTemplate.lowercase())
                .set("sessionid", sessionId)
                .expand()
        } catch (e: MalformedURLException) {
            Timber.d("Nielsen DCR EMM Ping url template was malformed: ${e.message}")
            return
        } catch (e: VariableExpansionException) {
            Timber.d("Could not expand Nielsen DCR EMM url template: ${e.message}")
            return
        }

        // Sent once with no retry; a failed ping is only logged.
        nielsenApi.sendEMMPing(url)
            .subscribeOn(schedulerProvider.io())
            .subscribe(
                { response -> logEmmPingResponse(url, response) },
                { error -> logEmmPingError(error) }
            )
            .addTo(disposables)
    }

    private fun logEmmPingResponse(url: String, response: Response<ResponseBody>) {
        nielsenLogger.logEmmPingResponseCode(url, response.code())
    }

    private fun logEmmPingError(throwable: Throwable) {
        Timber.e(throwable)
    }

    // endregion: EMMs

    private fun normalizeEndpoint(apiEndpoint: String): String {
        return if (apiEndpoint.endsWith("/")) {
            apiEndpoint
        } else {
            "$apiEndpoint/"
        }
    }

    @Suppress("UndocumentedPublicFunction")
    interface NielsenApi {

        @GET
        fun sendNielsenEvent(@Url url: String): Single<Response<ResponseBody>>

        @GET
        fun sendEMMPing(@Url url: String): Single<Response<ResponseBody>>
    }
}
