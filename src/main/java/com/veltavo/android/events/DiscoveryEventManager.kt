/*
 * Turns payloads into discovery events stamped with session id, session offset, sequence number,
 * consents and client and product attributes. Each event is then sent at once, queued for a batch,
 * or written to a disk cache while the device is offline. A Timer periodically hands the shared
 * eventsQueue to SendTimerTask. Network changes from the reachability flow call connectionChange,
 * which flushes, reschedules or cancels that timer, or writes queued events to disk. An expired
 * session makes both track and immediate restart the session and reset the sequence before
 * building the next event.
 */
package com.veltavo.android.events

import android.content.Context

import com.veltavo.android.events.cache.DiskCache
import com.veltavo.android.events.exceptions.InitializationException
import com.veltavo.android.events.interfaces.IDiskCache
import com.veltavo.android.events.interfaces.IHttpService
import com.veltavo.android.events.interfaces.IReachabilityService
import com.veltavo.android.events.payloads.ClientAttributes
import com.veltavo.android.events.payloads.ConsentsPayload
import com.veltavo.android.events.payloads.ProductAttributes
import com.veltavo.android.events.payloads.enums.EventType
import com.veltavo.android.events.payloads.interfaces.IConsent
import com.veltavo.android.events.payloads.interfaces.IDiscoveryPayload
import com.veltavo.android.events.payloads.interfaces.IExperiment
import com.veltavo.android.events.reachability.ReachabilityService
import com.veltavo.android.events.reachability.ReachabilityService.NetworkConnection

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.Timer

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope

import timber.log.Timber

/**
 * With offline events enabled, init needs either both diskCache and reachabilityService, or
 * applicationContext; otherwise it throws InitializationException.
 */
open class DiscoveryEventManager(
    savedSessionState: SessionState?,
    config: EventManagerConfig?,
    private val clientAttributes: ClientAttributes,
    private val productAttributes: ProductAttributes,
    httpService: IHttpService,
    sessionIdUpdater: SessionStateUpdater?,
    applicationContext: Context? = null,
    reachabilityService: IReachabilityService? = null,
    diskCache: IDiskCache? = null,
) {

    /**
     * Assigning a non-null service starts collecting its connection flow, so every emitted
     * connection value reaches connectionChange; assigning null only clears the field.
     */
    var reachability: IReachabilityService? = null
        set(reachability) {
            field = reachability
            // Forward every network change to connectionChange on the default dispatcher
            reachability?.apply {
                observeNetworkConnection()?.let { flow ->
                    flow.onEach {
                        connectionChange(it)
                    }.launchIn(CoroutineScope(Dispatchers.Default))
                }
            }
        }

    /**
     * Starting value of the per-session sequence, used again after each session restart.
     */
    private val FIRST_SEQUENCE: Long = 1
    var trackingCode: String? = null

    /**
     * A null config falls back to a default EventManagerConfig.
     */
    internal val config: EventManagerConfig = config ?: EventManagerConfig()
    var diskCache: IDiskCache? = null
    /**
     * Stamped on each tracked event and incremented after it; immediate events always carry 0
     * instead.
     */
    internal var sequence: Long = FIRST_SEQUENCE
    internal var retryableHttpService: RetryableHttpService = RetryableHttpService(httpService)
    internal var sessionIdUpdater: SessionStateUpdater? = sessionIdUpdater
    var orientation: DiscoveryEvent.Orientation = DiscoveryEvent.Orientation.PORTRAIT
    var currentSessionState: SessionState

    val eventsQueue: DiscoveryEventsQueue
    /**
     * Holds the latest list from setConsents or from a CONSENTS payload, and is copied onto every
     * new event.
     */
    internal var consents = listOf<IConsent>()
    internal var timer: Timer

    init {
        // Set before any SessionState is created so the configured TTL applies to the first
        // session.
        SessionState.sessionTTLInS = this.config.sessionTTLInSeconds
        currentSessionState = SessionState(sessionIdUpdater)
        // May replace the session created just above with the saved one, if that one has not
        // expired.
        startSessionState(savedSessionState)
        eventsQueue = DiscoveryEventsQueue(this.config.eventsLimit)
        timer = Timer()
        if (this.config.enableOfflineEvents) {
            // Injected cache and reachability win; the context is used only when either one is
            // missing.
            if (diskCache != null && reachabilityService != null) {
                this.diskCache = diskCache
                this.reachability = reachabilityService
            } else if (applicationContext != null) {
                this.diskCache = DiskCache(applicationContext)
                this.reachability = ReachabilityService(applicationContext)
            } else {
                throw InitializationException(Exception("IllegalInitialization, pass appContext or IDiskCache+IReachability implementation, for offline caching"))
            }
        }
        // Scheduled after the offline setup.
        scheduleBackgroundFlushTimer()
    }

    /**
     * A cancelled java.util.Timer cannot schedule again, so a fresh Timer is kept for the next
     * scheduleBackgroundFlushTimer.
     */
    private fun cancelBackgroundFlushTimer() {
        timer.cancel()
        timer.purge()
        timer = Timer()
    }

    private fun restartSessionAndSequence() {
        currentSessionState.restart()
        sequence = FIRST_SEQUENCE
    }

    private fun scheduleBackgroundFlushTimer() {
        timer.cancel()
        timer = Timer()
        // Delay and period are in milliseconds: batchFrequencyInSeconds 30 fires first after 30000
        // ms, then every 30000 ms.
        timer.schedule(
            SendTimerTask(retryableHttpService, eventsQueue),
            this.config.batchFrequencyInSeconds * 1000L,
            this.config.batchFrequencyInSeconds * 1000L
        )
    }

    private fun updateConsents(discoveryPayload: IDiscoveryPayload) {
        // Consents change only when the type is CONSENTS and the payload really is a
        // ConsentsPayload.
        if (EventType.CONSENTS == discoveryPayload.getType() && discoveryPayload is ConsentsPayload) {
            consents = discoveryPayload.consentDetails
        }
    }

    internal fun connectionChange(networkConnection: NetworkConnection?) {
        Timber.d("ConnectionChanged: $networkConnection")
        if (!config.enableOfflineEvents) {
            return
        }
        // WIFI flushes and restarts periodic sending; CELLULAR flushes but stops the timer; null
        // or any other value stops the timer and writes each queued event to disk.
        when (networkConnection) {
            NetworkConnection.WIFI -> {
                this.flush()
                scheduleBackgroundFlushTimer()
            }
            NetworkConnection.CELLULAR -> {
                this.flush()
                cancelBackgroundFlushTimer()
            }
            else -> {
                cancelBackgroundFlushTimer()
                eventsQueue.list.forEach{ event ->
                    diskCache!!.saveData(event)
                }
            }
        }
    }

    /**
     * Send all DiscoveryEvents queued and stored into their corresponding endpoints.
     *
     * @param force Also send a last batch smaller than EventManagerConfig.eventsLimit instead of putting it back into the queue
     */
    internal fun flush(force: Boolean = false) {
        // The nine-digit fraction pattern matches the timestamp format, so parse can order events
        // chronologically; an event both on disk and in the queue is sent once, by its uuid.
        val datePattern = "yyyy-MM-dd'T'HH:mm:ss.SSSSSSSSS'Z'"
        // UTC and a fixed locale make the literal Z timestamps parse the same on every device.
        val dateFormat = SimpleDateFormat(datePattern, Locale.ENGLISH)
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        // Requires diskCache to be set. Example with eventsLimit 10 and 23 distinct events: chunks
        // of 10, 10 and 3; the two full chunks are sent, and the 3 go back to the queue unless
        // force is true.
        diskCache!!.getData().plus(eventsQueue.list)
            .distinctBy {
                event -> event.uuid
            }
            .sortedBy {
                event -> dateFormat.parse(event.timestamp)
            }.chunked(config.eventsLimit) { list ->
                if (list.size != config.eventsLimit && !force) {
                    list.forEach { discoveryEvent -> eventsQueue.add(discoveryEvent) }
                } else {
                    retryableHttpService.run(list.toMutableList())
                }
            }
        // The disk is emptied after every flush, so a short chunk put back survives only in the
        // queue.
        diskCache!!.purgeData()
    }

    /**
     * Sends one event straight to the network, or to disk when offline, without queueing it and
     * without advancing the sequence.
     */
    fun immediate(discoveryPayload: IDiscoveryPayload, experiments: List<IExperiment>? = null) {
        if (currentSessionState.isExpired()) {
            restartSessionAndSequence()
        }
        updateConsents(discoveryPayload)
        discoveryPayload.setClientAttributes(clientAttributes)
            .setProductAttributes(productAttributes)
        val event = DiscoveryEvent()
            .setVersion("2.4.0")
            .setPayload(discoveryPayload)
            .setSessionId(currentSessionState.id)
            .setSessionTimer(currentSessionState.offset)
            .setTrackingCode(trackingCode)
            .setType(discoveryPayload.getType())
            .setOrientation(orientation)
            .setSequence(0)
            .setSDKVersion("14.5.1")
            .setConsents(consents)
            // A null or empty list leaves the experiment field unset.
            experiments?.let {
                if (experiments.isNotEmpty()) {
                    event.setExperiment(experiments)
                }
            }
        // True only when offline mode is active and the cache is below its size limit.
        if (isOfflineDataBelowThreshold()) {
            diskCache!!.saveData(event)
        } else {
            retryableHttpService.run(arrayListOf(event))
        }
        // Unlike track, the session expiry is extended only after the event is handled.
        currentSessionState.updateExpirationTime()
    }

    internal fun isOfflineDataBelowThreshold(): Boolean {
        // Returns false when offline mode is off, either dependency is missing, the database file
        // does not exist, or the device is connected. Example: offlineDataLimit 1000000 with a
        // 400000-byte file while disconnected gives true.
        return !(reachability == null || diskCache == null || !config.enableOfflineEvents || !diskCache!!.getDatabaseFile().exists() || reachability!!.isConnected()) && diskCache!!
            .getDatabaseFile().length() < config.offlineDataLimit
    }

    fun setAdvertisingId(advertisingId: String) {
        clientAttributes.setAdvertisingId(advertisingId)
    }

    fun setConnectionType(connectionType: ClientAttributes.ConnectionType?) {
        if (connectionType != null) {
            clientAttributes.setConnectionType(connectionType)
        }
    }

    fun setConsents(consents: List<IConsent>) {
        this.consents = consents
    }

    fun setId(id: String) {
        clientAttributes.setId(id)
    }

    fun setLimitAdTracking(adTracking: Boolean) {
        clientAttributes.setLimitAdTracking(adTracking)
    }

    internal fun startSessionState(sessionState: SessionState?) {
        // A null or expired saved session is replaced by a new one; otherwise it is resumed as is.
        if (sessionState == null || sessionState.isExpired()) {
            currentSessionState = SessionState(sessionIdUpdater)
            Timber.i("Session was null or expired, new one generated")
        } else {
            currentSessionState = sessionState
        }
    }

    /**
     * Queues one sequenced event, writing it to disk instead when offline storage applies.
     */
    fun track(discoveryPayload: IDiscoveryPayload, experiments: List<IExperiment>? = null) {
        if (currentSessionState.isExpired()) {
            restartSessionAndSequence()
        }

        // Extends the session before building the event, so the event's offset comes from the
        // refreshed state.
        currentSessionState.updateExpirationTime()
        updateConsents(discoveryPayload)
        discoveryPayload.setClientAttributes(clientAttributes)
            .setProductAttributes(productAttributes)
        val event = DiscoveryEvent()
            .setVersion("2.4.0")
            .setPayload(discoveryPayload)
            .setSessionId(currentSessionState.id)
            .setSessionTimer(currentSessionState.offset)
            .setTrackingCode(trackingCode)
            .setType(discoveryPayload.getType())
            .setOrientation(orientation)
            .setSequence(sequence)
            .setSDKVersion("14.5.1")
            .setConsents(consents)
            experiments?.let {
                if (experiments.isNotEmpty()) {
                    event.setExperiment(experiments)
                }
            }
        if (isOfflineDataBelowThreshold()) {
            diskCache!!.saveData(event)
        } else if (eventsQueue.size() == config.eventsLimit) {
            eventsQueue.add(event)
            retryableHttpService.run(eventsQueue.list)
        } else {
            eventsQueue.add(event)
        }
        // Incremented for every tracked event, including those written to disk.
        sequence++
    }

    /**
     * Returns this so setters can be chained.
     */
    fun setOrientation(orientation: DiscoveryEvent.Orientation): DiscoveryEventManager {
        this.orientation = orientation
        return this
    }

    fun setTrackingCode(trackingCode: String): DiscoveryEventManager {
        this.trackingCode = trackingCode
        return this
    }
}
