package com.veltavo.android.events.payloads.base

import com.veltavo.android.events.payloads.Content
import com.veltavo.android.events.payloads.enums.CastType
import com.veltavo.android.events.payloads.enums.PlaybackType
import com.veltavo.android.events.payloads.utils.VideoStreamPositionUtils

/**
 * Both constructors set content and playbackType, so those lateinit fields are always initialized
 * once construction finishes.
 */
abstract class StreamPayloadBase : DiscoveryPayload {

    // region: Internal properties

    private lateinit var content: Content

    /**
     * Cast Type of HDMI, Chromecast, or Airplay
     */
    private var castType: CastType? = null

    /**
     * Identifier for the video or audio content that is linked to a given session playthough and helps identify parts of a customer's journey (that gets attached to a session during video_load)
     */
    private var streamProviderSessionId: String? = null

    /**
     * Format of the video
     */
    private lateinit var playbackType: PlaybackType

    /**
     * The time code that shows the top level intervals of progress thru a video as it relates to an overall intended timeline of the video journey (e.g. time length for a 30 second trailer, time length for a 22 minute episode etc)
     */
    private var streamPosition: Double = 0.0

    /**
     * Position of the absolute time code of a video (i.e.: some livestreams function and report back on absolute time as opposed to aggregated timelines)
     */
    private var contentPosition: Double = 0.0

    // endregion

    // region: Getters

    fun getContent(): Content {
        // Safe to read only because every constructor assigns content; setContent can replace it
        // but never clears it.
        return this.content
    }

    // endregion

    // region: Setters

    /**
     * Set the cast type of HDMI, Chromecast, or Airplay
     * @param castType Updated cast type
     * @return Updated StreamPayloadBase instance
     */
    fun setCastType(castType: CastType?): StreamPayloadBase {
        // Null is accepted here, unlike the non-null parameters of the other setters.
        this.castType = castType
        return this
    }

    /**
     * Set the content
     * @param content Updated content
     * @return Updated StreamPayloadBase instance
     */
    fun setContent(content: Content): StreamPayloadBase {
        this.content = content
        return this
    }

    /**
     * Set the content position
     * @param contentPosition Updated position of the absolute time code of a video (i.e.: some livestreams function and report back on absolute time as opposed to aggregated timelines)
     * @return Updated StreamPayloadBase instance
     */
    fun setContentPosition(contentPosition: Double): StreamPayloadBase {
        // Rounded to two decimals on every write, so 12.345 is stored as a value with at most two
        // fractional digits.
        this.contentPosition = VideoStreamPositionUtils.convertToTwoDecimal(contentPosition)
        return this
    }

    /**
     * Set the  playback type
     * @param playbackType Updated format of the video
     * @return Updated StreamPayloadBase instance
     */
    fun setPlaybackType(playbackType: PlaybackType): StreamPayloadBase {
        this.playbackType = playbackType
        return this
    }

    /**
     * Set the stream position
     * @param streamPosition Time code that shows the top level intervals of progress thru a video as it relates to an overall intended timeline of the video journey (e.g. time length for a 30 second trailer, time length for a 22 minute episode etc)
     * @return Updated StreamPayloadBase instance
     */
    fun setStreamPosition(streamPosition: Double): StreamPayloadBase {
        // Same two-decimal rounding as contentPosition, applied in the setter and both
        // constructors so stored values stay consistent.
        this.streamPosition = VideoStreamPositionUtils.convertToTwoDecimal(streamPosition)
        return this
    }

    /**
     * Set the stream provider session id
     * @param streamProviderSessionId Identifier for the video or audio content that is linked to a given session playthough and helps identify parts of a customer's journey (that gets attached to a session during video_load)
     * @return Updated StreamPayloadBase instance
     */
    fun setStreamProviderSessionId(streamProviderSessionId: String): StreamPayloadBase {
        this.streamProviderSessionId = streamProviderSessionId
        return this
    }

    // endregion

    // region: Initializers
    /**
     * @param streamProviderSessionId Identifier for the video or audio content that is linked to a given session playthough and helps identify parts of a customer's journey (that gets attached to a session during video_load)
     * @param streamPosition The time code that shows the top level intervals of progress thru a video as it relates to an overall intended timeline of the video journey (e.g. time length for a 30 second trailer, time length for a 22 minute episode etc)
     * @param contentPosition Position of the absolute time code of a video (i.e.: some livestreams function and report back on absolute time as opposed to aggregated timelines)
     * @param playbackType Format of the video
     * @param content Content
     */
    constructor(
        streamProviderSessionId: String? = null,
        streamPosition: Double,
        contentPosition: Double,
        playbackType: PlaybackType,
        content: Content
    ) : super() {
        // The constructors assign fields directly instead of calling the setters, so the rounding
        // is repeated here explicitly.
        this.streamProviderSessionId = streamProviderSessionId
        this.streamPosition = VideoStreamPositionUtils.convertToTwoDecimal(streamPosition)
        this.contentPosition = VideoStreamPositionUtils.convertToTwoDecimal(contentPosition)
        this.playbackType = playbackType
        this.content = content
    }

    /**
     * @param streamProviderSessionId Identifier for the video or audio content that is linked to a given session playthough and helps identify parts of a customer's journey (that gets attached to a session during video_load)
     * @param streamPosition The time code that shows the top level intervals of progress thru a video as it relates to an overall intended timeline of the video journey (e.g. time length for a 30 second trailer, time length for a 22 minute episode etc)
     * @param contentPosition Position of the absolute time code of a video (i.e.: some livestreams function and report back on absolute time as opposed to aggregated timelines)
     * @param playbackType Format of the video
     * @param content Content
     * @param castType Cast Type of HDMI, Chromecast, or Airplay
     */
    constructor(
        streamProviderSessionId: String? = null,
        streamPosition: Double,
        contentPosition: Double,
        playbackType: PlaybackType,
        content: Content,
        castType: CastType?
    ) : super() {
        // Same as the other constructor, plus castType, which may be null.
        this.streamProviderSessionId = streamProviderSessionId
        this.streamPosition = VideoStreamPositionUtils.convertToTwoDecimal(streamPosition)
        this.contentPosition = VideoStreamPositionUtils.convertToTwoDecimal(contentPosition)
        this.playbackType = playbackType
        this.content = content
        this.castType = castType
    }

    // endregion
}
