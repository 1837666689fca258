/*
 * Models a single ad event on StreamPayloadBase that reports EventType.AD and pairs one of twelve
 * playback actions with the ad's identifiers, its place in the break, pause state, timer and
 * duration. The constructor passes the positions, the playback type and a Content of videoId and
 * streamType to the base. It then stores the required fields, gives playerName a default, and runs
 * adIndex and breakIndex through their validating setters, so bad indexes fail construction.
 * Optional identifiers stay null until their setters run, and every setter returns the same
 * instance for chaining.
 */
package com.veltavo.android.events.payloads

import com.veltavo.android.events.payloads.base.StreamPayloadBase
import com.veltavo.android.events.payloads.enums.EventType
import com.veltavo.android.events.payloads.enums.PlaybackType
import com.veltavo.android.events.payloads.enums.StreamType
import com.veltavo.android.events.payloads.errors.BelowMinimumValueError
import com.veltavo.android.events.payloads.errors.NegativeValueError
import com.google.gson.annotations.SerializedName

/**
 * Ad Event
 */
@Suppress("unused")
class AdPayload : StreamPayloadBase {
  private var action: ActionType
  private var playbackId: String? = null
  private var adId: String? = null
  private var creativeId: String? = null
  private var thirdPartyCreativeId: String? = null
  private var downloadedContent: Boolean? = null
  private var offlineViewing: Boolean? = null
  private var creativeName: String? = null
  /**
   * A Byte, so once the setter's negative check applies, stored values run from 0 to 127.
   */
  private var adIndex: Byte = 0
  /**
   * Also a Byte, but its setter accepts -1 as well as 0 to 127.
   */
  private var breakIndex: Byte = 0
  private var isPaused: Boolean
  private var streamTimer: Long = 0
  /**
   * No constructor parameter sets it, so it stays 0f until setDuration is called; that setter does
   * no range check.
   */
  private var duration: Float = 0f
  private var assetId: String
  private var adUnitId: String
  private var breakType: String
  private var playerName: String? = null
  private var campaignId: String? = null

  constructor(
    streamProviderSessionId: String? = null,
    action: ActionType,
    isPaused: Boolean,
    streamTimer: Long,
    contentPosition: Double,
    streamPosition: Double,
    assetId: String,
    adUnitId: String,
    adIndex: Byte,
    breakIndex: Byte,
    breakType: String,
    playbackType: PlaybackType,
    videoId: String,
    streamType: StreamType
  ) : super(
    streamProviderSessionId,
    streamPosition,
    contentPosition,
    playbackType,
    Content(videoId, streamType)
  ) {
    this.action = action
    this.isPaused = isPaused
    this.streamTimer = streamTimer
    this.assetId = assetId
    this.adUnitId = adUnitId
    this.breakType = breakType
    // Every new instance reports this player name until setPlayerName replaces it.
    playerName = "ExoPlayer"
    // Runs after all non-null fields are assigned. An adIndex of -1 throws NegativeValueError from
    // the constructor, while a breakIndex of -1 passes.
    setAdIndex(adIndex)
    setBreakIndex(breakIndex)
  }

  // Event Related
  override fun getType(): EventType {
    return EventType.AD
  }

  fun setAction(actionType: ActionType): AdPayload {
    this.action = actionType
    return this
  }

  fun setAdId(adId: String?): AdPayload {
    this.adId = adId
    return this
  }

  @Throws(BelowMinimumValueError::class)
  fun setAdIndex(adIndex: Byte): AdPayload {
    if (adIndex < 0) {
      throw NegativeValueError("adIndex")
    } else {
      this.adIndex = adIndex
    }
    return this
  }

  fun setAdUnitId(adUnitId: String): AdPayload {
    this.adUnitId = adUnitId
    return this
  }

  fun setAssetId(assetId: String): AdPayload {
    this.assetId = assetId
    return this
  }

  @Throws(BelowMinimumValueError::class)
  fun setBreakIndex(breakIndex: Byte): AdPayload {
    // The floor is -1 rather than 0: -1 is stored, while -2 throws BelowMinimumValueError carrying
    // the field name and the minimum -1.
    if (breakIndex < -1) {
      throw BelowMinimumValueError("breakIndex", -1)
    } else {
      this.breakIndex = breakIndex
    }
    return this
  }

  fun setBreakType(breakType: String): AdPayload {
    this.breakType = breakType
    return this
  }

  fun setCampaignId(campaignId: String?): AdPayload {
    this.campaignId = campaignId
    return this
  }

  fun setCreativeId(creativeId: String?): AdPayload {
    this.creativeId = creativeId
    return this
  }

  fun setCreativeName(creativeName: String?): AdPayload {
    this.creativeName = creativeName
    return this
  }

  fun setDownloadedContent(downloadedContent: Boolean): AdPayload {
    this.downloadedContent = downloadedContent
    return this
  }

  fun setDuration(duration: Float): AdPayload {
    this.duration = duration
    return this
  }

  /**
   * The flag is independent of action; setting the action to PAUSE_START or PAUSE_STOP does not
   * change it.
   */
  fun setIsPaused(paused: Boolean): AdPayload {
    isPaused = paused
    return this
  }

  fun setOfflineViewing(offlineViewing: Boolean): AdPayload {
    this.offlineViewing = offlineViewing
    return this
  }

  fun setPlaybackId(playbackId: String): AdPayload {
    this.playbackId = playbackId
    return this
  }

  fun setPlayerName(playerName: String): AdPayload {
    this.playerName = playerName
    return this
  }

  @Throws(BelowMinimumValueError::class)
  fun setStreamTimer(streamTimer: Long): AdPayload {
    // Zero is allowed: 0 is stored, while -1 throws NegativeValueError("streamTimer").
    if (streamTimer < 0) {
      throw NegativeValueError("streamTimer")
    } else {
      this.streamTimer = streamTimer
    }
    return this
  }

  fun setThirdPartyCreativeId(thirdPartyCreativeId: String?): AdPayload {
    this.thirdPartyCreativeId = thirdPartyCreativeId
    return this
  }

  /**
   * Gson writes each constant as its SerializedName string, for example PAUSE_START as
   * "pauseStart" and BUFFER_STOP as "bufferStop".
   */
  enum class ActionType {
    // the ad is considered to have started
    @SerializedName("start")
    START,

    // the ad is in progress
    @SerializedName("progress")
    PROGRESS,

    // the ad has paused
    @SerializedName("pauseStart")
    PAUSE_START,

    // the ad has resumed from a pause
    @SerializedName("pauseStop")
    PAUSE_STOP,

    // the user is engaged in seeking through the ad
    @SerializedName("seekStart")
    SEEK_START,

    // the user has stopped seeking through the ad
    @SerializedName("seekStop")
    SEEK_STOP,

    // the user received a loading spinner within the ad
    @SerializedName("bufferStart")
    BUFFER_START,

    // the user has stopped buffering within the ad
    @SerializedName("bufferStop")
    BUFFER_STOP,

    // the ad has resumed
    @SerializedName("resume")
    RESUME,

    // the user has skipped the ad
    @SerializedName("skip")
    SKIP,

    // the ad has been seen all the way through
    @SerializedName("complete")
    COMPLETE,

    // the user has canceled out of the advertisement
    @SerializedName("stop")
    STOP
  }
}
