/*
 * Groups the session lifecycle payloads as nested classes. Every nested payload reports
 * EventType.SESSION and carries a fixed action value from the shared ActionType. Start and Resume
 * both use START and are told apart by separate startType enums; Start.StartType gives first or
 * cold, and Resume's gives resume. Only Start takes constructor input, and it validates
 * appLoadTime.
 */
package com.veltavo.android.events.payloads

import com.veltavo.android.events.payloads.base.DiscoveryPayload
import com.veltavo.android.events.payloads.enums.EventType
import com.veltavo.android.events.payloads.errors.BelowMinimumValueError
import com.veltavo.android.events.payloads.errors.NegativeValueError
import com.google.gson.annotations.SerializedName

class SessionPayload {
    enum class ActionType {
        @SerializedName("start")
        START,

        @SerializedName("stop")
        STOP,

        @SerializedName("profileSessionTimeout")
        PROFILE_SESSION_TIMEOUT
    }

    /**
     * source is a var, so the value can still change after the object is attached to a Start or
     * Resume payload.
     */
    class AttributionDetails(var source: String)

    /**
     * Both constructor parameters are stored as properties; appLoadTime is a var so that
     * setAppLoadTime can replace it after validation.
     */
    class Start(
        private val startType: StartType,
        private var appLoadTime: Int
    ) : DiscoveryPayload() {

        private val action: ActionType
        private var attributionDetails: AttributionDetails? = null

        override fun getType(): EventType =
            EventType.SESSION

        enum class StartType {
            @SerializedName("first")
            FIRST,

            @SerializedName("cold")
            COLD
        }

        init {
            this.action = ActionType.START
            // This re-assigns the same value through the setter so that the negative check runs at
            // construction; appLoadTime = -1 throws NegativeValueError("appLoadTime").
            setAppLoadTime(appLoadTime)
        }

        @Throws(BelowMinimumValueError::class)
        fun setAppLoadTime(appLoadTime: Int) {
            if (appLoadTime < 0) throw NegativeValueError("appLoadTime")
            this.appLoadTime = appLoadTime
        }

        /**
         * Null is accepted here to clear the details, whereas Resume's version only takes a
         * non-null value.
         */
        fun setAttributionDetails(attributionDetails: AttributionDetails?): Start {
            this.attributionDetails = attributionDetails
            return this
        }
    }

    class ProfileSessionTimeout : DiscoveryPayload() {

        private val action: ActionType = ActionType.PROFILE_SESSION_TIMEOUT

        override fun getType(): EventType =
            EventType.SESSION
    }

    class Resume : DiscoveryPayload() {

        private val action: ActionType = ActionType.START
        private val startType: StartType = StartType.RESUME
        private var attributionDetails: AttributionDetails? = null

        override fun getType(): EventType =
            EventType.SESSION


        /**
         * This is a separate one-value enum, so Resume can write "resume" into startType without
         * adding a constant to Start.StartType.
         */
        enum class StartType {
            @SerializedName("resume")
            RESUME
        }

        fun setAttributionDetails(attributionDetails: AttributionDetails): Resume {
            this.attributionDetails = attributionDetails
            return this
        }
    }

    class Stop : DiscoveryPayload() {

        private val action: ActionType = ActionType.STOP

        override fun getType(): EventType =
            EventType.SESSION
    }
}
