/*
 * Holds one playback event for a single video stream, and getType reports it as PLAYBACK. The
 * constructor takes the required state: ids, stream and playback types, action, pause flag, timer
 * and positions. Optional metadata is filled afterwards through chained setters that each return
 * the same instance. Only the streamTimer and plannedAds setters validate input; they throw
 * NegativeValueError on values below zero, and the constructor goes through the same streamTimer
 * check. The nested enums carry @SerializedName strings that give the value Gson writes for each
 * constant.
 */
package com.veltavo.android.events.payloads

import com.veltavo.android.events.payloads.base.DiscoveryPayload
import com.veltavo.android.events.payloads.enums.AudioCodecEnum
import com.veltavo.android.events.payloads.enums.CastType
import com.veltavo.android.events.payloads.enums.EventType
import com.veltavo.android.events.payloads.enums.PlaybackType
import com.veltavo.android.events.payloads.enums.StreamType
import com.veltavo.android.events.payloads.enums.VideoCodecEnum
import com.veltavo.android.events.payloads.errors.BelowMinimumValueError
import com.veltavo.android.events.payloads.errors.NegativeValueError
import com.google.gson.annotations.SerializedName
import com.nimbusds.langtag.LanguageTag

class PlaybackPayload(
    videoId: String,
    streamProviderSessionId: String? = null,
    streamType: StreamType,
    playbackType: PlaybackType,
    action: ActionType,
    isPaused: Boolean,
    streamTimer: Long,
    contentPosition: Double,
    streamPosition: Double
) : DiscoveryPayload() {
    // region Required
    @Deprecated("do not directly use")
    var videoId: String?
        private set
    private var streamProviderSessionId: String? = null
    private var streamType: StreamType? = null
    private var playbackType: PlaybackType? = null
    private var action: ActionType? = null
    private var isPaused: Boolean = false
    private var contentPosition: Double = 0.0
    private var streamPosition: Double = 0.0
    /**
     * This has no initializer here; init gives it a fixed default name, and setPlayerName can
     * replace it later.
     */
    private var playerName: String?
    private var streamTimer: Long = 0
    // endregion Required

    // region Optional
    private var audioBitrate: Int? = null
    private var audioDecoderName: String? = null
    private var audioLanguage: String? = null
    private var captionLanguage: String? = null
    private var castType: CastType? = null
    private var channel: String? = null
    /**
     * These defaults are non-null primitives, unlike the nullable optionals around them, so they
     * always hold a value even when no setter is called.
     */
    private var closedCaption: Boolean = false
    private var collectionId: String? = null
    private var downloadedContent: Boolean? = null
    private var dynamicRange: String? = null
    private var droppedFrames: Int? = null
    private var frameRate: String? = null
    private var offlineViewing: Boolean? = null
    /**
     * This is a Short, so callers must pass a Short value; setPlannedAds rejects negative counts
     * and accepts zero.
     */
    private var plannedAds: Short = 0
    private var personalized: Boolean = false
    private var playbackId: String? = null
    private var playerMode: PlayerMode? = null
    private var resolution: String? = null
    private var streamAudioCodec: AudioCodecEnum? = null
    private var streamVideoCodec: VideoCodecEnum? = null
    private var streamQuality: StreamQuality? = null
    private var universalId: String? = null
    private var videoBitrate: Int? = null
    private var videoDecoderName: String? = null
    private var videoStartTime: Long = 0
    private var vsp: String? = null
    // endregion Optional

    override fun getType(): EventType =
        EventType.PLAYBACK

    enum class PlayerMode {
        @SerializedName("default")
        DEFAULT,

        @SerializedName("fullScreen")
        FULL_SCREEN
    }

    /**
     * The serialized values are bare line counts with no "p" suffix, for example
     * STREAM_QUALITY_720P is written as "720".
     */
    enum class StreamQuality {
        @SerializedName("240")
        STREAM_QUALITY_240P,

        @SerializedName("360")
        STREAM_QUALITY_360P,

        @SerializedName("480")
        STREAM_QUALITY_480P,

        @SerializedName("720")
        STREAM_QUALITY_720P,

        @SerializedName("1080")
        STREAM_QUALITY_1080P,

        @SerializedName("1440")
        STREAM_QUALITY_1440P,

        @SerializedName("2160")
        STREAM_QUALITY_2160P
    }

    /**
     * Stream-level and content-level phases are separate constants: STREAM_START and
     * STREAM_COMPLETE are distinct from START and COMPLETE, and each begin/end pair is its own
     * constant.
     */
    enum class ActionType {
        @SerializedName("streamStart")
        STREAM_START,

        @SerializedName("start")
        START,

        @SerializedName("progress")
        PROGRESS,

        @SerializedName("pauseStart")
        PAUSE_START,

        @SerializedName("pauseStop")
        PAUSE_STOP,

        @SerializedName("seekStart")
        SEEK_START,

        @SerializedName("seekStop")
        SEEK_STOP,

        @SerializedName("bufferStart")
        BUFFER_START,

        @SerializedName("bufferStop")
        BUFFER_STOP,

        @SerializedName("resume")
        RESUME,

        @SerializedName("complete")
        COMPLETE,

        @SerializedName("stop")
        STOP,

        @SerializedName("streamComplete")
        STREAM_COMPLETE
    }

    /**
     * The property initializers above run first, so their defaults are in place before this block
     * overwrites the required fields with the constructor arguments.
     */
    init {
        this.videoId = videoId
        this.streamProviderSessionId = streamProviderSessionId
        this.streamType = streamType
        this.playbackType = playbackType
        this.action = action
        this.isPaused = isPaused
        this.contentPosition = contentPosition
        this.streamPosition = streamPosition
        this.playerName = "ExoPlayer"
        // The timer goes through its setter so that the negative check also applies at
        // construction; for example, streamTimer = -5 throws NegativeValueError("streamTimer") and
        // no payload is returned, while 0 is accepted.
        setStreamTimer(streamTimer)
    }

    /**
     * This overwrites the action passed to the constructor; every other field keeps its current
     * value.
     */
    fun setAction(actionType: ActionType): PlaybackPayload {
        action = actionType
        return this
    }

    fun setAudioBitrate(newValue: Int): PlaybackPayload {
        this.audioBitrate = newValue
        return this
    }

    fun setAudioDecoderName(newValue: String): PlaybackPayload {
        this.audioDecoderName = newValue
        return this
    }

    fun setAudioLanguage(audioLanguage: String): PlaybackPayload {
        this.audioLanguage = audioLanguage
        return this
    }

    fun setCaptionLanguage(captionLanguage: LanguageTag): PlaybackPayload {
        // Only the tag's string form is stored, so the field holds text produced by LanguageTag
        // rather than arbitrary caller input.
        this.captionLanguage = captionLanguage.toString()
        return this
    }

    fun setCastType(castType: CastType): PlaybackPayload {
        this.castType = castType
        return this
    }

    fun setChannel(newValue: String): PlaybackPayload {
        this.channel = newValue
        return this
    }

    fun setClosedCaption(closedCaption: Boolean): PlaybackPayload {
        this.closedCaption = closedCaption
        return this
    }

    fun setCollectionId(collectionId: String): PlaybackPayload {
        this.collectionId = collectionId
        return this
    }

    /**
     * This and setStreamPosition store the value unchecked; no range is enforced on either
     * position.
     */
    fun setContentPosition(contentPosition: Double): PlaybackPayload {
        this.contentPosition = contentPosition
        return this
    }

    fun setDownloadedContent(downloadedContent: Boolean): PlaybackPayload {
        this.downloadedContent = downloadedContent
        return this
    }

    fun setDroppedFrames(newValue: Int): PlaybackPayload {
        this.droppedFrames = newValue
        return this
    }

    fun setDynamicRange(newValue: String): PlaybackPayload {
        this.dynamicRange = newValue
        return this
    }

    fun setFrameRate(newValue: String): PlaybackPayload {
        this.frameRate = newValue
        return this
    }

    fun setIsPaused(isPaused: Boolean): PlaybackPayload {
        this.isPaused = isPaused
        return this
    }

    fun setOfflineViewing(offlineViewing: Boolean): PlaybackPayload {
        this.offlineViewing = offlineViewing
        return this
    }

    fun setPersonalized(personalized: Boolean): PlaybackPayload {
        this.personalized = personalized
        return this
    }

    fun setPlannedAds(plannedAds: Short): PlaybackPayload {
        // The check is strict, so 0 planned ads is valid and -1 throws before the field is
        // changed.
        if (plannedAds < 0) throw NegativeValueError("plannedAds")
        this.plannedAds = plannedAds
        return this
    }

    fun setPlaybackId(playbackId: String): PlaybackPayload {
        this.playbackId = playbackId
        return this
    }

    fun setPlaybackType(playbackType: PlaybackType): PlaybackPayload {
        this.playbackType = playbackType
        return this
    }

    fun setPlayerMode(playerMode: PlayerMode): PlaybackPayload {
        this.playerMode = playerMode
        return this
    }

    fun setPlayerName(playerName: String): PlaybackPayload {
        this.playerName = playerName
        return this
    }

    fun setResolution(newValue: String): PlaybackPayload {
        this.resolution = newValue
        return this
    }

    fun setStreamAudioCodec(newValue: AudioCodecEnum): PlaybackPayload {
        this.streamAudioCodec = newValue
        return this
    }

    fun setStreamPosition(streamPosition: Double): PlaybackPayload {
        this.streamPosition = streamPosition
        return this
    }

    fun setStreamProviderSessionId(streamProviderSessionId: String): PlaybackPayload {
        this.streamProviderSessionId = streamProviderSessionId
        return this
    }

    fun setStreamQuality(streamQuality: StreamQuality): PlaybackPayload {
        this.streamQuality = streamQuality
        return this
    }

    @Throws(BelowMinimumValueError::class)
    fun setStreamTimer(streamTimer: Long): PlaybackPayload {
        // Zero passes and any negative value throws before assignment, so a failed call leaves the
        // previous timer value in place.
        if (streamTimer < 0) throw NegativeValueError("streamTimer")
        this.streamTimer = streamTimer
        return this
    }

    fun setStreamType(streamType: StreamType): PlaybackPayload {
        this.streamType = streamType
        return this
    }

    fun setStreamVideoCodec(newValue: VideoCodecEnum): PlaybackPayload {
        this.streamVideoCodec = newValue
        return this
    }

    fun setUniversalId(universalId: String): PlaybackPayload {
        this.universalId = universalId
        return this
    }

    fun setVideoBitrate(newValue: Int): PlaybackPayload {
        this.videoBitrate = newValue
        return this
    }

    fun setVideoDecoderName(newValue: String): PlaybackPayload {
        this.videoDecoderName = newValue
        return this
    }

    /**
     * This is the only path to the privately settable videoId after the constructor has run.
     */
    fun setVideoId(videoId: String): PlaybackPayload {
        this.videoId = videoId
        return this
    }

    fun setVideoStartTime(videoStartTime: Long): PlaybackPayload {
        this.videoStartTime = videoStartTime
        return this
    }

    fun setVsp(vsp: String): PlaybackPayload {
        this.vsp = vsp
        return this
    }
}
