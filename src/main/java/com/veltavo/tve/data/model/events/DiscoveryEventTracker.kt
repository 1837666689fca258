/*
 * Collects analytics payloads from lifecycle callbacks and other callers and forwards them to a
 * DiscoveryEventManager, which is built each time the config-loaded stream emits. Until the
 * manager exists, events, advertising info and connection type are kept in fields. startUpManager
 * then replays them, sets the client id and sends a FIRST or COLD start event. After that,
 * lifecycle callbacks drive the session: resume sends Resume, pause sends Stop, and on TV a Stop
 * also hands the manager's queued events to a retrying HTTP service. Session id changes reported
 * by the manager, and collection ids set by callers, are republished through behavior subjects.
 */
package com.veltavo.tve.data.model.events

import android.app.Application
import android.hardware.display.DisplayManager
import android.view.Surface
import androidx.core.content.getSystemService
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Lifecycle.Event.ON_DESTROY
import androidx.lifecycle.Lifecycle.Event.ON_PAUSE
import androidx.lifecycle.Lifecycle.Event.ON_RESUME
import androidx.lifecycle.Lifecycle.Event.ON_START
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.veltavo.android.events.DiscoveryEvent
import com.veltavo.android.events.DiscoveryEventManager
import com.veltavo.android.events.RetryableHttpService
import com.veltavo.android.events.SessionState
import com.veltavo.android.events.SessionStateUpdater
import com.veltavo.android.events.payloads.ClientAttributes
import com.veltavo.android.events.payloads.SessionPayload
import com.veltavo.android.events.payloads.interfaces.IConsent
import com.veltavo.android.events.payloads.interfaces.IDiscoveryPayload
import com.veltavo.tve.config.ConfigFlags
import com.veltavo.tve.data.model.DiscoveryEventTrackerAttributes
import com.veltavo.tve.data.model.toEventManagerConfig
import com.veltavo.tve.data.repositories.EventsSharedPreferences
import com.veltavo.tve.data.repositories.SplashScreenSharedPreferences
import com.veltavo.tve.domain.usecases.GetConfigUseCase
import com.veltavo.tve.eventtracker.common.managers.TrackingCodeManager
import com.veltavo.tve.eventtracker.plugin.EventTrackerPlugin
import com.veltavo.tve.presentation.utils.DeviceUtils
import com.veltavo.tve.ui.components.utils.AdvertisingIdUtils
import com.veltavo.utils.addTo
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.firebase.messaging.FirebaseMessaging
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber
import java.util.UUID

const val EMPTY_GUID = ""
/**
 * Timber tag used when fetching the FCM token fails.
 */
const val FCM_TOKEN = "FCM_TOKEN"
/**
 * Timber tag for session id updates.
 */
const val TIMBER_EVENTS = "Events"

class DiscoveryEventTracker(
    private val networkTracker: NetworkTracker,
    advertisingIdUtils: AdvertisingIdUtils,
    private val attributes: DiscoveryEventTrackerAttributes,
    private val getConfigUseCase: GetConfigUseCase,
    private val httpService: HttpService,
    private val splashScreenSharedPreferences: SplashScreenSharedPreferences,
    private val appContext: Application
) : LifecycleEventObserver, SessionStateProvider, KoinComponent, EventTrackerPlugin {

    /**
     * Stays true until a start event has been handled, and onResume reads it to choose between a
     * COLD start event and a Resume event.
     */
    private var coldStart: Boolean = true
    /**
     * Reset in onStart. trackStartType subtracts it from the current time, so a start at 1000 ms
     * tracked at 1850 ms reports a launch time of 850.
     */
    private var appStartTimestamp: Long = System.currentTimeMillis()
    override lateinit var currentSessionState: SessionState
    private val compositeDisposable = CompositeDisposable()
    /**
     * Payloads tracked before the manager exists, which startUpManager replays in insertion order.
     */
    private var heldEvents = mutableListOf<IDiscoveryPayload>()
    /**
     * Typed Any because it may hold either a Google or an Amazon advertising info object, which
     * updateAdvertisingInfo tells apart.
     */
    private var heldAdvertisingInfo: Any? = null
    private var heldConnectionType: ClientAttributes.ConnectionType? = null
    /**
     * Being a BehaviorSubject, it gives late subscribers of observeSessionIdUpdate the latest id
     * straight away.
     */
    private val sessionIdSubject: io.reactivex.subjects.BehaviorSubject<String> = io.reactivex.subjects.BehaviorSubject.create()
    private val collectionIdSubject: io.reactivex.subjects.BehaviorSubject<String> = io.reactivex.subjects.BehaviorSubject.create()

    private lateinit var manager: DiscoveryEventManager
    /**
     * Created on first use, which happens when a TV Stop event flushes the queue.
     */
    private val retryableHttpService: RetryableHttpService by lazy {
        RetryableHttpService(httpService)
    }
    private val eventsSharedPreferences: EventsSharedPreferences by inject()

    /**
     * Handed to the manager so that each session id change it reports is pushed into
     * sessionIdSubject.
     */
    private val sessionIDUpdater = object : SessionStateUpdater {
        override fun idChanged(id: String) {
            Timber.tag(TIMBER_EVENTS).d("updating session id to $id")
            sessionIdSubject.onNext(id)
        }
    }

    /**
     * Both subscriptions are kept in compositeDisposable until onDestroy. The advertising stream
     * may emit before the manager exists, and in that case its value is held.
     */
    init {
        getConfigUseCase.observeConfigLoaded().subscribe {
            startUpManager()
        }.addTo(compositeDisposable)

        advertisingIdUtils.getInfoStream().subscribe { info ->
            updateAdvertisingInfo(info)
        }.addTo(compositeDisposable)
    }

    /**
     * Reuses the stored client id. When it is null or empty, a random UUID is generated, persisted
     * and returned, so later calls get the same id.
     */
    private fun getGeneratedClientID(): String {
        val clientId = eventsSharedPreferences.getClientId()

        return if (clientId.isNullOrEmpty()) {
            val newClientId = UUID.randomUUID().toString()
            eventsSharedPreferences.setClientId(newClientId)
            newClientId
        } else {
            clientId
        }
    }

    private fun startUpManager() {
        // The events config may be null, and the safe call then passes a null config to the
        // manager.
        val config = getConfigUseCase.getEventsConfig()

        manager = DiscoveryEventManager(
            savedSessionState = null,
            config = config?.toEventManagerConfig(),
            clientAttributes = attributes.clientAttributes,
            productAttributes = attributes.productAttributes,
            httpService = httpService,
            sessionIdUpdater = sessionIDUpdater
        )

        // Exposed through SessionStateProvider, and isSessionInitialised stays false until this
        // assignment runs.
        currentSessionState = manager.currentSessionState

        // Update the manager with the values from
        // updateAdvertisingInfo & updateConnectionType if they were called before
        // the event manager was initialized
        val advertisingInfo = heldAdvertisingInfo
        // Because the manager is now initialized, this call applies the held info to it instead of
        // holding it again.
        if (advertisingInfo != null) {
            updateAdvertisingInfo(advertisingInfo)
        }

        val connectionType = heldConnectionType
        if (connectionType != null) {
            manager.setConnectionType(connectionType)
        }

        // Has to follow manager creation, because updateUserID does nothing while the manager is
        // uninitialized.
        updateUserID()

        // Held events always go through track, whatever immediately flag they were originally
        // given.
        if (heldEvents.isNotEmpty()) {
            heldEvents.forEach {
                manager.track(it)
            }
        }

        // The first ever launch reports FIRST and clears the stored flag, so every later launch
        // reports COLD.
        trackStartType(
            if (splashScreenSharedPreferences.isFirstLaunch()) {
                splashScreenSharedPreferences.setFirstLaunch(false)
                SessionPayload.Start.StartType.FIRST
            } else {
                SessionPayload.Start.StartType.COLD
            }
        )

        // Clearing coldStart makes the next onResume send Resume rather than a second COLD start.
        setColdStart(false)
    }

    private fun trackStartType(startType: SessionPayload.Start.StartType) {
        // Elapsed milliseconds since appStartTimestamp, narrowed to Int.
        val launchTime = (System.currentTimeMillis() - appStartTimestamp).toInt()
        // Start events are always passed with immediately set to true.
        trackEvent(SessionPayload.Start(startType, launchTime), true)
    }

    /**
     * A null id is ignored, so subscribers keep the last emitted value.
     */
    override fun setCollectionId(collectionId: String?) {
        collectionId?.let {
            collectionIdSubject.onNext(it)
        }
    }

    /**
     * Sets the advertising info for use in events payloads. If the
     * manager hasn't been initialized yet the info is "held" so that it can be
     * used to update the event manager once it becomes available.
     */
    private fun updateAdvertisingInfo(info: Any) {
        if (!this::manager.isInitialized) {
            heldAdvertisingInfo = info
        } else {
            var id: String?
            var limitAdTrackingEnabled: Boolean?

            when (info) {
                is AdvertisingIdClient.Info -> {
                    id = info.id
                    limitAdTrackingEnabled = info.isLimitAdTrackingEnabled
                }

                is AmazonAdClientInfo -> {
                    id = info.advertisingId
                    limitAdTrackingEnabled = info.isLimitAdTrackingEnabled
                }

                else -> {
                    Timber.d("info of unexpected type")
                    id = null
                    limitAdTrackingEnabled = null
                }
            }

            // The limit-ad-tracking flag decides what is sent. When it is unknown, as for an
            // unexpected info type, nothing is set. When it is true, the id is replaced by
            // EMPTY_GUID. In every other case the id, if non-null, and the flag both go to the
            // manager.
            limitAdTrackingEnabled?.let { isEnabled ->
                if (isEnabled) {
                    id = EMPTY_GUID
                }
                id?.let {
                    manager.setAdvertisingId(it)
                }
                manager.setLimitAdTracking(isEnabled)
            }
        }
    }

    /**
     * Sets the connection type for use in events payloads. If the
     * manager hasn't been initialized yet the type is "held" so that it can be
     * used to update the event manager once it becomes available.
     */
    fun updateConnectionType(connectionType: ClientAttributes.ConnectionType) {
        if (!this::manager.isInitialized) {
            heldConnectionType = connectionType
        } else {
            manager.setConnectionType(connectionType)
        }
    }

    fun updateConsents(consents: List<IConsent>) {
        manager.setConsents(consents)
    }

    override fun trackEvent(payload: IDiscoveryPayload, immediately: Boolean) {
        if (this::manager.isInitialized) {
            // Tracking code and orientation are refreshed before each payload, so every event
            // carries the current values.
            manager.setTrackingCode(TrackingCodeManager.getTrackingCode())
            manager.setOrientation(currentScreenOrientation)
            // On TV, a Stop is queued and the manager's whole event queue is then handed to the
            // retrying HTTP service instead of using immediate.
            if (payload is SessionPayload.Stop && DeviceUtils.isTv(appContext)) {
                manager.track(payload)
                retryableHttpService.run(manager.eventsQueue?.list)
            } else {
                if (immediately) {
                    manager.immediate(payload)
                } else {
                    manager.track(payload)
                }
            }
        } else {
            // The immediately flag is dropped here, because startUpManager replays these with
            // track.
            heldEvents.add(payload)
        }
    }

    /**
     * TV always reports landscape. Otherwise the rotation of display 0 decides, and a missing
     * display or an unknown rotation falls back to portrait.
     */
    private val currentScreenOrientation: DiscoveryEvent.Orientation
        get() = if (DeviceUtils.isTv(appContext)) {
            DiscoveryEvent.Orientation.LANDSCAPE
        } else {
            val display = appContext.getSystemService<DisplayManager>()?.getDisplay(0)
            when (display?.rotation) {
                Surface.ROTATION_0, Surface.ROTATION_180 -> {
                    DiscoveryEvent.Orientation.PORTRAIT
                }

                Surface.ROTATION_90, Surface.ROTATION_270 -> {
                    DiscoveryEvent.Orientation.LANDSCAPE
                }

                else -> {
                    DiscoveryEvent.Orientation.PORTRAIT
                }
            }
        }

    override fun onStateChanged(
        source: LifecycleOwner,
        event: Lifecycle.Event,
    ) {
        // Only start, resume, pause and destroy are handled, and every other event is ignored.
        when (event) {
            ON_START -> onStart()
            ON_RESUME -> onResume()
            ON_PAUSE -> onPause()
            ON_DESTROY -> onDestroy()
            else -> {}
        }
    }

    fun onStart() {
        appStartTimestamp = System.currentTimeMillis()
    }

    fun onDestroy() {
        // Ends the config and advertising subscriptions, so later config emissions no longer
        // rebuild the manager.
        compositeDisposable.dispose()
    }

    fun onResume() {
        networkTracker.registerNetworkChangedCallback()
        updateUserID()
        // There are three cases. On a cold start with a ready manager, a COLD start is sent. On a
        // cold start with no manager yet, nothing is sent here and startUpManager sends the start
        // event later. Otherwise a Resume event is sent.
        if (coldStart && this::manager.isInitialized) {
            trackStartType(SessionPayload.Start.StartType.COLD)
        } else if (!coldStart) {
            trackEvent(SessionPayload.Resume(), true)
        }

        setColdStart(false)
    }

    fun onPause() {
        // Stop is sent immediately, before the network callback is unregistered.
        trackEvent(SessionPayload.Stop(), true)
        networkTracker.unregisterNetworkChangedCallback()
    }

    fun setColdStart(bool: Boolean) {
        coldStart = bool
    }

    private fun updateUserID() {
        if (this::manager.isInitialized) {
            try {
                // With the flag off, the FCM token becomes the id and is set asynchronously when
                // the task completes. A failed task is only logged and leaves the id unchanged.
                if (!ConfigFlags.shouldUseGeneratedClientId()) {
                    FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                        if (!task.isSuccessful) {
                            Timber.tag(FCM_TOKEN).w(task.exception, "Fetching FCM registration token failed")
                            return@addOnCompleteListener
                        }

                        val token = task.result
                        manager.setId(token)
                    }
                } else {
                    manager.setId(getGeneratedClientID())
                }
            } catch (exception: java.lang.IllegalStateException) {
                // Fall back to a locally generated client id
                manager.setId(getGeneratedClientID())
            }
        }
    }

    /**
     * True once startUpManager has copied the manager's session state.
     */
    fun isSessionInitialised(): Boolean = this::currentSessionState.isInitialized

    /**
     * Forwards the callback to the HTTP service, which owns it from then on.
     */
    fun setEventsCallback(eventsApiCallback: EventsAPICallback) {
        httpService.setEventsCallback(eventsApiCallback)
    }

    /**
     * Returned as an Observable, so callers can only read the ids and not push new ones.
     */
    fun observeSessionIdUpdate(): Observable<String> {
        return sessionIdSubject
    }

    fun observeCollectionIdUpdate(): Observable<String> {
        return collectionIdSubject
    }
}
