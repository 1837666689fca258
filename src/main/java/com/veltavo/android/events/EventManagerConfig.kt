/*
 * Holds event-manager settings as mutable properties seeded from companion defaults; each setter
 * assigns one property and returns the same instance so calls can be chained. The second
 * constructor sets only endpoint and playback-progress frequency, leaving the rest at defaults.
 */
package com.veltavo.android.events

/**
 * Configuration for the event manager, with defaults.
 */
class EventManagerConfig {

    var enableOfflineEvents: Boolean = false
    var endpoint: String = ""
    /**
     * Read from the mutable companion default at construction, so changing
     * DEFAULT_TIMER_INTERVAL_IN_S affects only configs created afterwards.
     */
    var batchFrequencyInSeconds: Int = DEFAULT_TIMER_INTERVAL_IN_S
    var eventsLimit: Int = DEFAULT_BUNDLE_LIMIT
    var offlineDataLimit: Long = DEFAULT_OFFLINE_LIMIT_IN_BYTES
    var sessionTTLInSeconds: Long = DEFAULT_SESSION_TTL_INTERVAL_S
    /**
     * Zero unless set through the second constructor or its setter.
     */
    var playbackProgressFrequencyInMs: Int = 0

    constructor() {}

    constructor(endpoint: String, playbackProgressFrequencyInMs: Int){
        this.endpoint = endpoint
        this.playbackProgressFrequencyInMs = playbackProgressFrequencyInMs
    }

    /**
     * Assigns the value unconverted, so callers must pass bytes, the unit offlineDataLimit holds.
     */
    fun setOfflineDataLimitInBytes(offlineEventsLimitInMb: Long): EventManagerConfig {
        offlineDataLimit = offlineEventsLimitInMb
        return this
    }

    fun setOfflineEvents(captureOfflineEvents: Boolean): EventManagerConfig {
        enableOfflineEvents = captureOfflineEvents
        return this
    }

    fun setBatchFrequencyInSeconds(batchFrequencyInS: Int): EventManagerConfig {
        batchFrequencyInSeconds = batchFrequencyInS
        return this
    }

    fun setEndpoint(endpoint: String): EventManagerConfig {
        this.endpoint = endpoint
        return this
    }

    fun setEventsLimit(eventsLimit: Int): EventManagerConfig {
        this.eventsLimit = eventsLimit
        return this
    }

    fun setPlaybackProgressFrequencyInMs(playbackProgressFrequencyInMs: Int): EventManagerConfig {
        this.playbackProgressFrequencyInMs = playbackProgressFrequencyInMs
        return this
    }

    companion object {

        const val SDK_VERSION = "14.5.1"
        const val EVENT_VERSION = "2.4.0"

        var DEFAULT_TIMER_INTERVAL_IN_S = 5 /** Not const val, configurable */
        const val OFFLINE_DB_NAME = "events.db"
        const val DEFAULT_BUNDLE_LIMIT = 100
        const val DEFAULT_OFFLINE_LIMIT_IN_BYTES = 20971520L
        const val DEFAULT_SESSION_TTL_INTERVAL_S = 1800L
    }
}
