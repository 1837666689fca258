package com.veltavo.android.events.callbacks

import com.veltavo.android.events.payloads.AdBeaconPayload
import com.veltavo.android.events.payloads.AdBreakBeaconPayload
import com.veltavo.android.events.payloads.AdBreakPayload
import com.veltavo.android.events.payloads.AdPayload
import com.veltavo.models.AmazonA9Payload
import com.veltavo.android.events.payloads.ChapterPayload
import com.veltavo.android.events.payloads.InteractionClickPayload
import com.veltavo.android.events.payloads.PlaybackPayload
import com.veltavo.android.events.payloads.VideoPlayerPayload
import com.veltavo.android.events.payloads.VideoViewBeaconPayload

interface PlayerCallback {

    /**
     * Sends a event on keyframes per second information
     *
     * @param payload Keyframes Per Second payload {@link VideoPlayerPayload}
     * @see Event
     */
    fun FireVideoPlayerEvent(payload: VideoPlayerPayload)

    /**
     * Sends an event for clicks on the advertiser links on an ad.
     *
     * @param payload Payload for user interaction ad contact event {@link InteractionClickPayload}
     */
    fun FireAdClickToContact(payload: InteractionClickPayload) { }

    /**
     * Fires the Ad Beacon events to the Streams Pipeline.
     *
     * @param payload Payload mapped to {@link AdBeaconPayload}
     */
    fun FireBeaconAdEvent(payload: AdBeaconPayload)

    /**
     * Fires the Ad Break Beacon events to the Streams Pipeline.
     *
     * @param payload Payload mapped to {@link AdBreakBeaconPayload}
     */
    fun FireBeaconAdBreakEvent(payload: AdBreakBeaconPayload)

    /**
     * Carries no default body, so every implementer has to handle video view beacons.
     */
    fun FireBeaconVideoViewEvent(payload: VideoViewBeaconPayload)

    /**
     * Fires the Ad Events to the Streams Pipeline.
     *
     * @param payload
     */

    fun FireAdEvent(payload: AdPayload)

    /**
     * Suppresses warnings for experimental APIs used by the chapter payload.
     */
    @Suppress("EXPERIMENTAL_API_USAGE")
    fun FireChapterEvent(payload: ChapterPayload)

    @Suppress("EXPERIMENTAL_API_USAGE")
    fun FireAdBreakEvent(payload: AdBreakPayload)

    @Suppress("EXPERIMENTAL_API_USAGE")
    fun FirePlaybackEvent(payload: PlaybackPayload)

    /**
     * Sends a event on for Amazon Video Metrics
     *
     * @param payload AmazonA9Payload payload {@link AmazonA9Payload}
     * @see Event
     */
    fun FireBeaconAmazonA9Event(payload: AmazonA9Payload)
}
