/*
 * Builds a new EventManagerConfig from an EventsConfig and replaces each null setting with a
 * fallback. The fallbacks are an empty endpoint, a progress frequency of 0, the library's default
 * batch interval, a limit of 100 events and a session TTL of 1800 seconds, which is 30 minutes.
 */
@file:JvmName("ConfigKt")

package com.veltavo.tve.data.model

import com.veltavo.android.events.EventManagerConfig

fun EventsConfig.toEventManagerConfig(): EventManagerConfig {
    val eventManagerConfig =
        EventManagerConfig()
    eventManagerConfig.endpoint = this.endpoint ?: ""
    eventManagerConfig.playbackProgressFrequencyInMs =
        this.playbackProgressFrequencyInMs ?: 0
    eventManagerConfig.batchFrequencyInSeconds =
        this.batchFrequencyInSeconds ?: EventManagerConfig.Companion.DEFAULT_TIMER_INTERVAL_IN_S
    eventManagerConfig.eventsLimit =
        this.eventsLimit ?: 100
    eventManagerConfig.sessionTTLInSeconds =
        this.sessionTTLInSeconds ?: 1800L
    return eventManagerConfig
}
