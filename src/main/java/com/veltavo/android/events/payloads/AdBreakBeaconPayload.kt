/*
 * Carries ad-break beacon fields over BeaconPayloadBase. They are seeded from the config's adBreak
 * section and can be overwritten through setters that return this instance.
 */
package com.veltavo.android.events.payloads

import com.veltavo.android.events.payloads.base.BeaconPayloadBase
import com.veltavo.android.events.payloads.interfaces.IBeaconEventConfig

@Suppress("unused")
class AdBreakBeaconPayload(actionType: BeaconPayloadBase.ActionType, eventConfig: IBeaconEventConfig) :
  BeaconPayloadBase(actionType, eventConfig) {
  private var playbackId: String? = null
  private var duration = 0f
  private var breakType: String? = null

  init {
    setBeaconType(eventConfig.adBreak.getBeaconType())
    // The config's break duration must be non-null, because the field is a plain Float; a null
    // value throws NullPointerException during construction.
    duration = eventConfig.adBreak.getDuration()!!
    breakType = eventConfig.adBreak.getBreakType()
  }

  fun setBreakType(breakType: String?): AdBreakBeaconPayload {
    this.breakType = breakType
    return this
  }

  // Chainable variant of the base class destination setter
  fun withDestination(destination: String?): AdBreakBeaconPayload {
    // Null throws NullPointerException before the base setter runs.
    setDestination(destination!!)
    return this
  }

  fun setDuration(duration: Float): AdBreakBeaconPayload {
    this.duration = duration
    return this
  }

  fun setPlaybackId(playbackId: String): AdBreakBeaconPayload {
    this.playbackId = playbackId
    return this
  }
}
