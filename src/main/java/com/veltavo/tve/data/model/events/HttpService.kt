/*
 * Sends batches of discovery events as a JSON POST through OkHttp and reports each outcome to the
 * events library's handler. sendData reads the endpoint from the config use case and the bearer
 * token from the session on every call, and skips the send when there are no events or either
 * value is empty. The asynchronous OkHttp callback reports success with the last-sent timestamp,
 * or a recoverable error for transport failures and unsuccessful statuses. In both cases it then
 * notifies the EventsAPICallback set through setEventsCallback if the batch held a session event.
 */
package com.veltavo.tve.data.model.events

import android.os.Build
import com.veltavo.android.events.DiscoveryEvent
import com.veltavo.android.events.exceptions.DiscoveryEventsException
import com.veltavo.android.events.exceptions.RecoverableException
import com.veltavo.android.events.interfaces.IDiscoveryEventHandler
import com.veltavo.android.events.interfaces.IHttpService
import com.veltavo.android.events.payloads.enums.EventType
import com.veltavo.luna.LunaManager
import com.veltavo.tve.AmazonDeviceFlags
import com.veltavo.tve.data.model.CustomConfig
import com.veltavo.tve.domain.usecases.GetConfigUseCase
import com.google.gson.Gson
import com.newrelic.agent.android.instrumentation.Instrumented
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import timber.log.Timber
import java.io.IOException

@Instrumented
class HttpService constructor(
    private val lunaSDK: LunaManager,
    private val getConfigUseCase: GetConfigUseCase,
    private val client: OkHttpClient
) : IHttpService {

    /**
     * Set through setEventsCallback and read from OkHttp's callback; while null, no one is
     * notified.
     */
    private var eventsAPICallback: EventsAPICallback? = null

    companion object {
        private const val ANDROID = "ANDROID"
        private const val FIRETV = "FIRETV"
        private const val ANDROIDTV = "ANDROIDTV"
    }

    // Format: <platform>:<os version>:sci:<app version>
    private fun getClientHeader(): String {
        val clientHeader = StringBuilder()

        // Mobile form factor is checked first, so a device with both flags set reports ANDROID;
        // with neither flag set it reports ANDROIDTV.
        val platform = when {
            AmazonDeviceFlags.mobileFormFactor -> ANDROID
            AmazonDeviceFlags.amazonOS -> FIRETV
            else -> ANDROIDTV
        }
        clientHeader.apply {
            // For example, a TV device on Android 11 gives ANDROIDTV:11:sci:3.53.0.
            append(platform).append(":").append(Build.VERSION.RELEASE)
                .append(":").append("sci")
                .append(":").append("3.53.0")
        }
        return clientHeader.toString()
    }

    private val requestType = "application/json; charset=utf-8".toMediaType()

    override fun onError(e: DiscoveryEventsException?) {
        Timber.tag("Events").e(e)
    }

    // Notifies the callback once a batch containing a session event has been handled.
    internal fun triggerEventSuccessCallback(events: List<DiscoveryEvent>?) {
        val eventsAPICallback = eventsAPICallback
        if (eventsAPICallback != null) {
            if (!events.isNullOrEmpty()) {
                for (event in events) {
                    // The loop breaks after the first SESSION event, so a batch with several
                    // session events notifies only once.
                    if (event.type == EventType.SESSION) {
                        this.eventsAPICallback?.onComplete()
                        break
                    }
                }
            }
        }
    }

    private fun usableEndpointAndToken(endpoint: String, token: String): Boolean {
        // An empty endpoint also comes from sendData's fallback when the config or its events
        // section is missing.
        return if (endpoint.isNotEmpty() && token.isNotEmpty()) true else {
            Timber.tag("Events").d("Endpoint or token was empty")
            false
        }
    }

    override fun sendData(
        events: List<DiscoveryEvent>?,
        eventHandler: IDiscoveryEventHandler?,
        lastSentTimeStamp: Long
    ) {
        // Config and token are fetched on every send, so changes apply from the next batch on.
        val config: CustomConfig? = getConfigUseCase.execute()
        val endpoint: String = config?.events?.endpoint ?: ""
        val token = lunaSDK.getSession().getToken()

        // When this check fails nothing is sent, and the handler gets neither success nor error.
        if (!events.isNullOrEmpty() && usableEndpointAndToken(endpoint, token)) {
            val requestString = Gson().toJson(events)
            Timber.tag("Events").d(requestString)
            val body = requestString.toRequestBody(requestType)
            val call = client.newCall(
                Request.Builder()
                    .url(endpoint)
                    .post(body)
                    .header("Authorization", "Bearer $token")
                    .header("X-Disco-Client",getClientHeader())
                    .build()
            )
            // enqueue returns at once; the handler and the session callback run later, on OkHttp's
            // worker thread.
            call.enqueue(
                object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        Timber.tag("Events").e(e)
                        eventHandler?.onError(RecoverableException(e))
                        triggerEventSuccessCallback(events)
                    }

                    override fun onResponse(call: Call, response: Response) {
                        // Only a successful HTTP status counts as success; error codes are
                        // reported as recoverable errors, like transport failures.
                        Timber.tag("Events").d(response.body?.string())
                        // isSuccessful means a code from 200 to 299; a 401, for example, reaches
                        // the handler as an error wrapping "HTTP 401".
                        if (response.isSuccessful) {
                            eventHandler?.onSuccess(lastSentTimeStamp)
                        } else {
                            eventHandler?.onError(RecoverableException(IOException("HTTP ${response.code}")))
                        }
                        triggerEventSuccessCallback(events)
                    }
                }
            )
        }
    }

    fun setEventsCallback(callback: EventsAPICallback?) {
        eventsAPICallback = callback
    }
}
