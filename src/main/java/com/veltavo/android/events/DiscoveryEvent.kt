package com.veltavo.android.events

import com.veltavo.android.events.payloads.enums.EventType
import com.veltavo.android.events.payloads.interfaces.IConsent
import com.veltavo.android.events.payloads.interfaces.IDiscoveryPayload
import com.veltavo.android.events.payloads.interfaces.IExperiment
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

/**
 * An event together with its metadata and payload
 */
class DiscoveryEvent : Serializable {
    // Unique identifier for this event
    var uuid: String = ""
        /**
         * A new random value is drawn for each constructed instance. Java deserialization does not
         * run init, so a deserialized event keeps its stored uuid and timestamp.
         */
        private set

    /**
     * Get the current event timestamp
     *
     * @return Event timestamp
     */
    var timestamp: String = ""
        private set

    /**
     * Minutes east of UTC from the raw offset, so daylight saving is not included. For example,
     * UTC+5:30 gives 330 and UTC-5 gives -300. Every real offset fits in a Short.
     */
    var timeOffset: Short = 0

    var trackingCode: String? = null
        private set

    var sessionTimer: Long = 0
        private set

    var sessionId: String? = null
        private set

    var consents: List<IConsent>? = null

    var payload: IDiscoveryPayload? = null
        private set

    /**
     * The event only stores the value set by the caller and does not check that it increases.
     */
    var sequence: Long = 0
        private set

    var type: EventType? = null
        private set

    var version: String? = null
        private set

    var action: String? = null

    var sdkVer: String? = null

    var orientation: Orientation? = null
        private set

    var experiment: List<IExperiment>? = null

    init {
        // Generate an event id
        uuid = UUID.randomUUID().toString()

        // event timestamps use UTC time, NOT local
        val df = SimpleDateFormat(DATE_FORMAT, Locale.US)
        // The zone must be set before format(); otherwise local time would be printed under the
        // literal 'Z' suffix.
        df.timeZone = TimeZone.getTimeZone("UTC")
        // This is fixed once, when the event is constructed. setTimestamp and setTimestamp_2
        // replace it with any string and do not check the format.
        timestamp = df.format(Date())

        // Raw offset of the local timezone from UTC, in minutes
        timeOffset = (Calendar.getInstance().timeZone.rawOffset / 1000 / 60).toShort()
    }

    /**
     * Enum constants serialize by name, so renaming a constant breaks previously serialized
     * events.
     */
    enum class Orientation {
        PORTRAIT,
        LANDSCAPE
    }

    /**
     * Set the SDK version
     *
     * @param sdkVersion SDK Version
     * @return This event
     */
    fun setSDKVersion(sdkVersion: String?): DiscoveryEvent {
        // Each chaining setter returns this, so a whole event can be configured in one expression.
        sdkVer = sdkVersion
        return this
    }

    /**
     * Set the tracking code
     *
     * @param trackingCode Tracking code
     * @return This event
     */
    fun setTrackingCode(trackingCode: String?): DiscoveryEvent {
        this.trackingCode = trackingCode
        return this
    }

    /**
     * Set the device orientation, e.g. Orientation.PORTRAIT
     *
     * @param orientation Device orientation
     * @return This event
     */
    fun setOrientation(orientation: Orientation?): DiscoveryEvent {
        this.orientation = orientation
        return this
    }

    /**
     * Set the version
     *
     * @param version Version
     * @return This event
     */
    fun setVersion(version: String?): DiscoveryEvent {
        this.version = version
        return this
    }

    /**
     * Set the session id
     *
     * @param sessionId Session id
     * @return This event
     */
    fun setSessionId(sessionId: String?): DiscoveryEvent {
        this.sessionId = sessionId
        return this
    }

    /**
     * Set the event timestamp
     *
     * @param timestamp Event timestamp
     * @return This event
     */
    fun setTimestamp(timestamp: String): DiscoveryEvent {
        this.timestamp = timestamp
        return this
    }

    /**
     * Set the session timer
     *
     * @param sessionTimer Session timer value
     * @return This event
     */
    fun setSessionTimer(sessionTimer: Long): DiscoveryEvent {
        this.sessionTimer = sessionTimer
        return this
    }

    /**
     * Set the sequence number of the event
     *
     * @param sequence Which number in the sequence
     * @return This event
     */
    fun setSequence(sequence: Long): DiscoveryEvent {
        this.sequence = sequence
        return this
    }

    /**
     * Set the event type
     *
     * @param type Event type
     * @return This event
     */
    fun setType(type: EventType?): DiscoveryEvent {
        this.type = type
        return this
    }

    /**
     * Set the event payload
     *
     * @param payload Event payload
     * @return This event
     */
    fun setPayload(payload: IDiscoveryPayload?): DiscoveryEvent {
        this.payload = payload
        return this
    }

    /**
     * The _2 setters assign the same fields as the chaining setters above but return Unit, so they
     * cannot be chained.
     */
    fun setSequence_2(sequence: Long) {
        this.sequence = sequence
    }

    fun setType_2(type: EventType?) {
        this.type = type
    }

    fun setPayload_2(payload: IDiscoveryPayload?) {
        this.payload = payload
    }

    fun setSessionId_2(sessionId: String?) {
        this.sessionId = sessionId
    }

    fun setSessionTimer_2(sessionTimer: Long) {
        this.sessionTimer = sessionTimer
    }

    fun setVersion_2(version: String?) {
        this.version = version
    }

    /**
     *  Set the timestamp for the event.
     *
     * @param timestamp
     */
    fun setTimestamp_2(timestamp: String) {
        this.timestamp = timestamp
    }

    fun setTrackingCode_2(trackingCode: String?) {
        this.trackingCode = trackingCode
    }

    /**
     * This method sets the orientation of the device
     *
     * @param orientation constant that represents the orientation of the app, eg PORTRAIT/LANDSCAPE
     */
    fun setOrientation_2(orientation: Orientation?) {
        this.orientation = orientation
    }

    /**
     * Set the experiment settings
     *
     * @param experiments New experiment settings to set
     */
    @JvmName("setExperimentChained") fun setExperiment(experiments: List<IExperiment>?): DiscoveryEvent {
        // The list is copied, so later changes to the caller's list do not reach this event. Null
        // stays null.
        experiment = experiments?.toMutableList()
        return this
    }

    @JvmName("setConsentsChained") fun setConsents(consents: List<IConsent>?): DiscoveryEvent {
        // This is copied like the experiment list: changes to the caller's list after the call are
        // not seen here, and null stays null.
        this.consents = consents?.toMutableList()
        return this
    }

    /**
     * SimpleDateFormat reads "SSSSSSSSS" as milliseconds zero-padded to nine digits, so 123 ms
     * prints as "000000123" and the sub-millisecond digits are always zero.
     */
    companion object {
        // Timestamp date format
        const val DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSSSSSSS'Z'"
    }
}
