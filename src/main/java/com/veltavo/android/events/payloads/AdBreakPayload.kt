/*
 * Models an ad break event on StreamPayloadBase that reports EventType.AD_BREAK and pairs a start
 * or complete action with the break's index, ad count, type and optional details. Both
 * constructors pass the positions, the playback type and a Content built from videoId and
 * streamType to the base; the second also passes a cast type. They then route numAds and
 * breakIndex through the validating setters, so a negative value fails construction. Setters
 * return the same instance for chaining.
 */
package com.veltavo.android.events.payloads

import com.veltavo.android.events.payloads.base.StreamPayloadBase
import com.veltavo.android.events.payloads.enums.CastType
import com.veltavo.android.events.payloads.enums.EventType
import com.veltavo.android.events.payloads.enums.PlaybackType
import com.veltavo.android.events.payloads.enums.StreamType
import com.veltavo.android.events.payloads.errors.BelowMinimumValueError
import com.veltavo.android.events.payloads.errors.NegativeValueError
import com.google.gson.annotations.SerializedName

/**
 * Ad Break Event
 */
@Suppress("unused")
class AdBreakPayload : StreamPayloadBase {
  private var action: ActionType
  private var playbackId: String? = null
  private var breakType: String
  private var breakIndex: Short = 0
  private var numAds: Byte = 0
  private var breakTitle: String? = null
  private var downloadedContent: Boolean? = null
  private var offlineViewing: Boolean? = null
  /**
   * Neither constructor sets it, so it stays 0 until setBreakDuration is called.
   */
  private var breakDuration = 0

  /**
   * Takes contentPosition before streamPosition, the reverse of the second constructor. Both are
   * Doubles, so positional callers must follow the order of the overload they call or the two
   * values swap without any error.
   */
  constructor(
    streamProviderSessionId: String? = null,
    action: ActionType,
    contentPosition: Double,
    streamPosition: Double,
    numAds: Byte,
    breakIndex: Short,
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
    this.breakType = breakType
    // Goes through the setter, so for example numAds = -1 throws NegativeValueError("numAds") from
    // the constructor instead of being stored.
    setNumAds(numAds)
    setBreakIndex(breakIndex)
  }

  constructor(
    streamProviderSessionId: String? = null,
    streamPosition: Double,
    contentPosition: Double,
    playbackType: PlaybackType,
    action: ActionType,
    breakIndex: Short,
    breakType: String,
    numAds: Byte,
    videoId: String,
    streamType: StreamType,
    castType: CastType
  ) : super(
    streamProviderSessionId,
    streamPosition,
    contentPosition,
    playbackType,
    Content(videoId, streamType),
    castType
  ) {
    this.action = action
    this.breakType = breakType
    setNumAds(numAds)
    setBreakIndex(breakIndex)
  }

  override fun getType(): EventType {
    return EventType.AD_BREAK
  }

  fun setAction(actionType: ActionType): AdBreakPayload {
    this.action = actionType
    return this
  }

  fun setBreakDuration(breakDuration: Int): AdBreakPayload {
    // Zero is accepted; only values below 0 throw, and the error names the field.
    if (breakDuration < 0) {
      throw NegativeValueError("breakDuration")
    } else {
      this.breakDuration = breakDuration
    }
    return this
  }

  @Throws(BelowMinimumValueError::class)
  fun setBreakIndex(breakIndex: Short): AdBreakPayload {
    // A Short allows indexes up to 32767, and any negative index, even -1, is rejected here,
    // unlike AdPayload's breakIndex, which accepts -1.
    if (breakIndex < 0) {
      throw NegativeValueError("breakIndex")
    } else {
      this.breakIndex = breakIndex
    }
    return this
  }

  fun setBreakTitle(breakTitle: String): AdBreakPayload {
    this.breakTitle = breakTitle
    return this
  }

  fun setBreakType(breakType: String): AdBreakPayload {
    this.breakType = breakType
    return this
  }

  fun setDownloadedContent(downloadedContent: Boolean): AdBreakPayload {
    this.downloadedContent = downloadedContent
    return this
  }

  @Throws(BelowMinimumValueError::class)
  fun setNumAds(numAds: Byte): AdBreakPayload {
    if (numAds < 0) {
      throw NegativeValueError("numAds")
    } else {
      this.numAds = numAds
    }
    return this
  }

  fun setOfflineViewing(offlineViewing: Boolean): AdBreakPayload {
    this.offlineViewing = offlineViewing
    return this
  }

  fun setPlaybackId(playbackId: String): AdBreakPayload {
    this.playbackId = playbackId
    return this
  }

  /**
   * Gson writes these constants as "start" and "complete" through their SerializedName values.
   */
  enum class ActionType {
    // The player will initiate rendering the ad.
    @SerializedName("start")
    START,

    // player has determined that the ad pod has ended.
    @SerializedName("complete")
    COMPLETE
  }
}
