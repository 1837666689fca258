/*
 * Collects the fields of a video player event, a DiscoveryPayload whose getType reports
 * EventType.VIDEO_PLAYER. Only the action is required at construction; a second constructor also
 * takes videoId, and every other field begins null except playerName. Each setter overwrites one
 * field and returns the same instance, so a payload is built by one chain of calls before it is
 * passed on.
 */
package com.veltavo.android.events.payloads

import com.veltavo.android.events.payloads.base.DiscoveryPayload
import com.veltavo.android.events.payloads.enums.CastType
import com.veltavo.android.events.payloads.enums.EventType
import com.veltavo.android.events.payloads.enums.PlaybackType
import com.veltavo.android.events.payloads.enums.StreamType
import com.google.gson.annotations.SerializedName

class VideoPlayerPayload(actionType: ActionType) : DiscoveryPayload() {
    /**
     * SerializedName gives each constant its wire name for Gson, e.g. CAST_FAILURE is written as
     * "castFailure"; the Kotlin names can change without altering the output.
     */
    enum class ActionType {
        @SerializedName("startClick")
        START_CLICK,

        @SerializedName("playbackRequest")
        PLAYBACK_REQUEST,

        @SerializedName("streamInitiate")
        STREAM_INITIATE,

        @SerializedName("exitBeforeStart")
        EXIT_BEFORE_START,

        @SerializedName("castSuccess")
        CAST_SUCCESS,

        @SerializedName("castFailure")
        CAST_FAILURE,

        @SerializedName("videoStartTime")
        VIDEO_START_TIME
    }

    private var action: ActionType = actionType

    /**
     * Optional fields stay null until their setter runs.
     */
    private var castType: CastType? = null

    private var downloadedContent: Boolean? = null

    private var offlineViewing: Boolean? = null

    private var playbackId: String? = null

    private var playbackType: PlaybackType? = null

    /**
     * Defaults to "ExoPlayer" and is the only optional field with a non-null start value;
     * setPlayerName takes a non-null String, so it is never null.
     */
    private var playerName = "ExoPlayer"

    private var screenName: String? = null

    private var screenURI: String? = null

    private var streamType: StreamType? = null

    private var universalId: String? = null

    private var videoId: String? = null

    private var vstStats: String? = null

    /**
     * Delegates to the primary constructor first, so action is set before videoId is assigned.
     */
    constructor(actionType: ActionType, videoId: String) : this(actionType) {
        this.videoId = videoId
    }

    fun setAction(actionType: ActionType): VideoPlayerPayload {
        action = actionType
        return this
    }

    fun setCastType(castType: CastType): VideoPlayerPayload {
        this.castType = castType
        return this
    }

    fun setDownloadedContent(downloadedContent: Boolean): VideoPlayerPayload {
        this.downloadedContent = downloadedContent
        return this
    }

    fun setOfflineViewing(offlineViewing: Boolean): VideoPlayerPayload {
        this.offlineViewing = offlineViewing
        return this
    }

    fun setPlaybackId(playbackId: String): VideoPlayerPayload {
        this.playbackId = playbackId
        return this
    }

    fun setPlaybackType(playbackType: PlaybackType): VideoPlayerPayload {
        this.playbackType = playbackType
        return this
    }

    fun setPlayerName(playerName: String): VideoPlayerPayload {
        this.playerName = playerName
        return this
    }

    fun setScreenName(screenName: String): VideoPlayerPayload {
        this.screenName = screenName
        return this
    }

    fun setScreenURI(screenURI: String): VideoPlayerPayload {
        this.screenURI = screenURI
        return this
    }

    fun setStreamType(streamType: StreamType): VideoPlayerPayload {
        this.streamType = streamType
        return this
    }

    fun setUniversalId(universalId: String): VideoPlayerPayload {
        this.universalId = universalId
        return this
    }

    fun setVideoId(videoId: String): VideoPlayerPayload {
        this.videoId = videoId
        return this
    }

    /**
     * Stores the stats as a ready-made string; this class does not parse or check its contents.
     */
    fun setVstStats(stats: String): VideoPlayerPayload {
        this.vstStats = stats
        return this
    }

    override fun getType(): EventType = EventType.VIDEO_PLAYER
}
