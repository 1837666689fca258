/*
 * Holds the fields of an ad beacon payload on top of BeaconPayloadBase. At construction it seeds
 * them, and the base beacon type, from the ad section of the event config. Later setters overwrite
 * those values and return the same instance, so calls can be chained. Every field except
 * playbackId starts from the config; playbackId stays null until setPlaybackId assigns it.
 */
package com.veltavo.android.events.payloads

import com.veltavo.android.events.payloads.base.BeaconPayloadBase
import com.veltavo.android.events.payloads.interfaces.IBeaconEventConfig

@Suppress("unused")
class AdBeaconPayload(
  actionType: BeaconPayloadBase.ActionType,
  eventConfig: IBeaconEventConfig
) : BeaconPayloadBase(actionType, eventConfig) {
  private var playbackId: String? = null
  private var duration: Float? = null
  private var breakType: String? = null
  private var assetId: String? = null
  private var creativeId: String? = null
  private var adId: String? = null

  /**
   * Runs once right after the base constructor, so any setter called later replaces these config
   * values rather than being replaced by them.
   */
  init {
    setBeaconType(eventConfig.ad.getBeaconType())
    duration = eventConfig.ad.getDuration()
    breakType = eventConfig.ad.getBreakType()
    assetId = eventConfig.ad.getAssetId()
    creativeId = eventConfig.ad.getCreativeId()
    adId = eventConfig.ad.getAdId()
  }

  fun setAdId(adId: String?): AdBeaconPayload {
    this.adId = adId
    return this
  }

  fun setAssetId(assetId: String?): AdBeaconPayload {
    this.assetId = assetId
    return this
  }

  fun setBreakType(breakType: String?): AdBeaconPayload {
    this.breakType = breakType
    return this
  }

  fun setCreativeId(creativeId: String?): AdBeaconPayload {
    this.creativeId = creativeId
    return this
  }

  // Chainable variant of the base class destination setter
  fun withDestination(destination: String?): AdBeaconPayload {
    // A null destination throws NullPointerException here, before the base setter is reached.
    setDestination(destination!!)
    return this
  }

  fun setDuration(duration: Float?): AdBeaconPayload {
    this.duration = duration
    return this
  }

  fun setPlaybackId(playbackId: String): AdBeaconPayload {
    this.playbackId = playbackId
    return this
  }
}
