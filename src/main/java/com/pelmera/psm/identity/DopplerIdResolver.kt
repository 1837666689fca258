package com.pelmera.psm.identity

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.pelmera.psm.identity.api.IdentityApi
import com.pelmera.psm.utility.EventSender
import com.pelmera.psm.utility.PsmComponent
import com.pelmera.psm.utility.PsmConfigRepository
import com.pelmera.psm.utility.api.RetrofitRepository
import com.pelmera.psm.utility.data.AdvertisingIdRepository
import com.pelmera.psm.utility.data.AnalyticsRepository
import com.pelmera.psm.utility.data.SettingsRepository
import com.pelmera.psm.utility.instrumentation.EventReporter
import com.pelmera.psm.utility.instrumentation.Logger
import com.pelmera.psm.utility.model.HhidAndIdResponse
import com.pelmera.psm.utility.model.HouseholdIdRequest
import com.pelmera.psm.utility.model.IdentityMode
import com.pelmera.psm.utility.model.PsmInitConfig
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * This handles generating a host household id and sending it to the identity endpoint if it hasn't
 * sent one in the last 24 hours
 */
public class DopplerIdResolver
internal constructor(
    private val psmInitConfig: PsmInitConfig,
    internal val psmConfigRepository: PsmConfigRepository,
    internal val settingsRepository: SettingsRepository,
    private val retrofitRepository: RetrofitRepository,
    private val analytics: AnalyticsRepository,
    private val logger: Logger,
    private val scope: CoroutineScope,
    internal val eventReporter: EventReporter,
    internal val advertisingIdRepository: AdvertisingIdRepository,
) {
    /**
     * Create the external ids from the response advertising id
     *
     * @param advertisingId The advertising id to be used for the host household id and the CLADID
     * @returns an HhidAndIdResponse created from advertisingId or null,
     *   if advertisingId is an empty string
     */
    private fun createIds(advertisingId: String): HhidAndIdResponse? {
        // An empty advertising id yields null, so analytics receives no supplemental ids rather
        // than ones built from an empty value.
        val hhidAndIdResponse: HhidAndIdResponse? =
            if (advertisingId == "") {
                null
            } else {
                // the response should include the stored wminid and wmhhid
                HhidAndIdResponse(
                    // The same ID is sent for HHID and CLADID
                    clAdId = advertisingId,
                    hhid = advertisingId,
                    wmhhid = settingsRepository.getString(WMHHID),
                    wminid = settingsRepository.getString(WMINID),
                )
            }

        return hhidAndIdResponse
    }

    // Reports load, background and foreground events for the identity component and refreshes the
    // advertising id on resume.
    private inner class IdLifecycleObserver : DefaultLifecycleObserver {
        private var backgrounded = false

        override fun onCreate(owner: LifecycleOwner) {
            super.onCreate(owner)
            eventSender.send("identity on app load", PsmComponent.IDENTITY)
        }

        override fun onStop(owner: LifecycleOwner) {
            backgrounded = true
            eventSender.send("identity on app background", PsmComponent.IDENTITY)
        }

        override fun onResume(owner: LifecycleOwner) {
            // In ALL_ID mode the advertising id is fetched again on every resume, since it may
            // have changed while the app was away.
            if (psmInitConfig.identityMode == IdentityMode.ALL_ID) {
                resolveAdvertisingId()
            }

            // Foreground is reported only after onStop has set backgrounded, so the first resume
            // after app load sends no foreground event.
            if (backgrounded) {
                eventSender.send("identity on app foreground", PsmComponent.IDENTITY)
            }
            backgrounded = false
        }
    }

    private fun buildRequest(
        wmUkId: String,
        hhidAndIdResponse: HhidAndIdResponse?,
    ): HouseholdIdRequest =
        HouseholdIdRequest(
            wmUkId = wmUkId,
            hhidAndIdResponse = hhidAndIdResponse,
        )

    private fun storeIds(hhidAndIdResponse: HhidAndIdResponse) {
        val wmhhid = hhidAndIdResponse.wmhhid
        val wminId = hhidAndIdResponse.wminid
        // Store response_wmhhid
        if (wmhhid == null) {
            settingsRepository.remove(WMHHID)
        } else {
            settingsRepository.putString(WMHHID, wmhhid)
        }
        // Store response_wminid
        if (wminId == null) {
            settingsRepository.remove(WMINID)
        } else {
            settingsRepository.putString(WMINID, wminId)
        }

        analytics.setResponseIds(
            wmhhid = wmhhid,
            wminid = wminId,
        )
        logger.debug("Ids from Doppler response: wmhhid=$wmhhid, wminid=$wminId")
    }

    private val eventSender = EventSender()

    private val lifecycleObserver: IdLifecycleObserver = IdLifecycleObserver()

    private fun sendHouseholdId(
        wmUkId: String,
        hhidAndIdResponse: HhidAndIdResponse?,
        newTimeStamp: Long,
    ): Job =
        scope.launch {
            try {
                // The flag defaults to enabled, so the request is sent unless the config turns it
                // off.
                if (!psmConfigRepository.isFeatureEnabled(PSM_ID_RESOLVE, true)) {
                    logger.info("Feature flag $PSM_ID_RESOLVE is throttled off")
                    return@launch
                }

                val request =
                    buildRequest(
                        wmUkId = wmUkId,
                        hhidAndIdResponse = hhidAndIdResponse,
                    )

                val identityUrl = psmInitConfig.identityUrl
                val response =
                    retrofitRepository
                        .getRetrofit(identityUrl)
                        .create(IdentityApi::class.java)
                        .postHouseHoldId(request)

                if (response.isSuccessful) {
                    // store the last sent time
                    settingsRepository.putLong(LAST_HHID_SENT, newTimeStamp)

                    // A success with no body keeps the previously stored wmhhid and wminid
                    // untouched.
                    response.body()?.let {
                        storeIds(it)
                    }
                } else {
                    logger.info("Call to $identityUrl returned ${response.code()} ${response.message()}")
                }
            } catch (e: Exception) {
                logger.error(e, "Exception in sendHouseholdIdResolution")
            }
        }

    /**
     * Establishes the user ids from wmUkId and the awaited deferredAdvertisingId
     *
     * If it has been at most one day since the household id was last sent, it is not sent again,
     * otherwise it has been more than a day (or it was never sent) and it is sent
     *
     * @param deferredAdvertisingId deferred promise for the advertisingId
     */
    public fun resolveIdentity(
        wmUkId: String,
        deferredAdvertisingId: Deferred<String>,
    ): Job =
        scope.launch {
            val advertisingId = deferredAdvertisingId.await()

            logger.debug("WmUkId $wmUkId is current id for user.")
            logger.debug("advertisingId: $advertisingId is current id for user.")

            // set the lifecycle observer
            CoroutineScope(Dispatchers.Main).launch {
                ProcessLifecycleOwner
                    .get()
                    .lifecycle
                    .addObserver(lifecycleObserver)
            }

            // Send the wmUkId to analytics first
            analytics.setWmUkId(wmUkId)

            // Send advertisingId to analytics along with the ids built from it
            val supplementalIds = createIds(advertisingId)
            logger.info("Set advertising ID $advertisingId")
            analytics.setAdvertisingId(advertisingId)
            analytics.setSupplementalIds(supplementalIds)

            val lastSent = settingsRepository.getLong(LAST_HHID_SENT)
            // Lazy, so the clock is read only when the timestamp is needed; the same value is
            // compared and later stored as LAST_HHID_SENT.
            val newTimestamp: Long by lazy { Calendar.getInstance().timeInMillis }
            val diffTime: Long by lazy { newTimestamp - lastSent }

            // 86400000 ms is one day
            if (lastSent == 0L || diffTime > 86400000L) {
                sendHouseholdId(
                    wmUkId = wmUkId,
                    hhidAndIdResponse = supplementalIds,
                    newTimeStamp = newTimestamp,
                )
            } else {
                // Within the one-day window no request is made, so analytics gets the ids stored
                // by the last successful response instead.
                analytics.setResponseIds(
                    settingsRepository.getString(WMHHID),
                    settingsRepository.getString(WMINID),
                )
            }
        }

    /**
     * Resolves the advertising id and passes it and the ids built from it to analytics.
     *
     * @return the launched Job
     */
    private fun resolveAdvertisingId(): Job =
        scope.launch {
            // Runs independently of resolveIdentity; it updates analytics only and never sends a
            // household request.
            val advertisingId = advertisingIdRepository.fetchAdvertisingIdAsync().await()
            analytics.setAdvertisingId(advertisingId)
            val supplementalIds = createIds(advertisingId)
            analytics.setSupplementalIds(supplementalIds)
        }

    companion object {
        private const val WMHHID = "response_wmhhid"
        private const val WMINID = "response_wminid"
        private const val LAST_HHID_SENT = "last_hhid_sent"
        private const val PSM_ID_RESOLVE = "psmIdResolve"
    }
}
