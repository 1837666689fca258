/*
 * Adds the beacon fields to a DiscoveryPayload: the action is fixed at construction, while the
 * beacon type and destination stay null until their setters run. The event config is @Transient,
 * so Gson leaves it out of the serialized payload, and ActionType's @SerializedName values decide
 * how the action is written.
 */
package com.veltavo.android.events.payloads.base

import com.google.gson.annotations.SerializedName
import com.veltavo.android.events.payloads.enums.BeaconType
import com.veltavo.android.events.payloads.enums.EventType
import com.veltavo.android.events.payloads.interfaces.IBeaconEventConfig

/** A beacon event: whether it was sent or acknowledged, what it reports and the URL it went to. */
abstract class BeaconPayloadBase(actionType: ActionType, @Transient private val eventConfig: IBeaconEventConfig) :
    DiscoveryPayload() {
    private val action: ActionType = actionType
    private var type: BeaconType? = null
    private var destination: String? = null

    enum class ActionType {
        @SerializedName("sent") SENT,
        @SerializedName("acknowledged") ACKNOWLEDGED
    }

    override fun getType(): EventType = EventType.BEACON

    fun setBeaconType(type: BeaconType) {
        this.type = type
    }

    fun setDestination(destination: String) {
        this.destination = destination
    }
}
