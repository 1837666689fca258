/*
 * Builds a beacon payload marked as BeaconType.VIDEO_VIEW, adding an optional playbackId to the
 * base fields.
 */
package com.veltavo.android.events.payloads

import com.veltavo.android.events.payloads.base.BeaconPayloadBase
import com.veltavo.android.events.payloads.enums.BeaconType
import com.veltavo.android.events.payloads.interfaces.IBeaconEventConfig

/**
 * eventConfig must be non-null: the !! throws NullPointerException before the base constructor
 * runs.
 */
class VideoViewBeaconPayload(actionType: BeaconPayloadBase.ActionType, eventConfig: IBeaconEventConfig?) :

    BeaconPayloadBase(actionType, eventConfig!!) {

    private var playbackId: String? = null

    init {
        setBeaconType(BeaconType.VIDEO_VIEW)
    }

    fun setPlaybackId(playbackId: String): VideoViewBeaconPayload {
        this.playbackId = playbackId
        return this
    }
}
