/*
 * Describes an error event, either user-facing or internal, as a DiscoveryPayload built from an
 * action, an error type string and a code. Everything else, such as display text, severity,
 * locale, content details, decoder and codec data, bitrates, resolution and call-to-action
 * entries, is nullable and stays null until set. Most setters return this for chaining, but
 * setContentId, setCta, setDisplay, setScreenName, setScreenURI and setSeverity return nothing, so
 * a chain has to end before any of them. The nested ContentDetails only reorders its arguments
 * into the standalone ContentDetails class.
 */
package com.veltavo.android.events.payloads

import com.veltavo.android.events.payloads.base.DiscoveryPayload
import com.veltavo.android.events.payloads.enums.AudioCodecEnum
import com.veltavo.android.events.payloads.enums.EventType
import com.veltavo.android.events.payloads.enums.StreamType
import com.veltavo.android.events.payloads.enums.VideoCodecEnum
import com.veltavo.android.events.payloads.interfaces.IContent
import com.google.gson.annotations.SerializedName

class ErrorPayload(
    action: ActionType,
    type: String,
    code: String
) : DiscoveryPayload() {

    private var action: ActionType
    private var type: String
    private var code: String
    private var display: String? = null
    private var name: String? = null
    private var contentId: String? = null
    private var screenName: String? = null
    private var screenURI: String? = null
    private var severity: Severity? = null
    private var message: String? = null
    private var locale: String? = null
    /**
     * Typed as the IContent interface, so any implementation can be attached through
     * setContentDetails.
     */
    private var contentDetails: IContent? = null
    private var droppedFrames: Int? = null
    private var audioDecoderName: String? = null
    private var videoDecoderName: String? = null
    private var streamAudioCodec: AudioCodecEnum? = null
    private var streamVideoCodec: VideoCodecEnum? = null
    private var videoBitrate: Int? = null
    private var audioBitrate: Int? = null
    private var resolution: String? = null
    private var frameRate: String? = null
    private var dynamicRange: String? = null
    private var channel: String? = null
    private var downloadedContent: Boolean? = null
    private var offlineViewing: Boolean? = null
    private var universalId: String? = null
    /**
     * Starts as null. Only setCta and addErrorCTA assign this field.
     */
    private var cta: ArrayList<ErrorCTA>? = null

    /**
     * Copies the three required constructor values; each can be replaced later by setAction,
     * setType or setCode.
     */
    init {
        this.action = action
        this.type = type
        this.code = code
    }

    /**
     * When setCta supplied a list, entries are appended to that same list object, so the caller
     * who passed it sees them too.
     */
    @Deprecated(
        message = ""
    )
    /**
     * cta is null until setCta is called. Calling this method first starts a new list.
     */
    fun addErrorCTA(errorCTA: ErrorCTA) {
        (cta ?: ArrayList<ErrorCTA>().also { cta = it }).add(errorCTA)
    }

    /**
     * Fixes the event type of every instance to ERROR, apart from the string type field set
     * through setType.
     */
    override fun getType(): EventType {
        return EventType.ERROR
    }

    fun setAction(type: ActionType): ErrorPayload {
        action = type
        return this
    }

    fun setAudioBitrate(newValue: Int): ErrorPayload {
        audioBitrate = newValue
        return this
    }

    fun setAudioDecoderName(newValue: String): ErrorPayload {
        audioDecoderName = newValue
        return this
    }

    fun setChannel(newValue: String): ErrorPayload {
        channel = newValue
        return this
    }

    fun setCode(code: String): ErrorPayload {
        this.code = code
        return this
    }

    fun setContentDetails(contentDetails: IContent): ErrorPayload {
        this.contentDetails = contentDetails
        return this
    }

    fun setContentId(contentId: String) {
        this.contentId = contentId
    }

    /**
     * Stores the caller's list itself rather than a copy, replacing any entries gathered earlier
     * by addErrorCTA.
     */
    fun setCta(cta: ArrayList<ErrorCTA>) {
        this.cta = cta
    }

    /**
     * The only setter here that accepts null, so display can be cleared again after being set.
     */
    fun setDisplay(display: String?) {
        this.display = display
    }

    fun setDownloadedContent(downloadedContent: Boolean): ErrorPayload {
        this.downloadedContent = downloadedContent
        return this
    }

    /**
     * Any Int is stored, including negative values; no check is made.
     */
    fun setDroppedFrames(newValue: Int): ErrorPayload {
        droppedFrames = newValue
        return this
    }

    fun setDynamicRange(newValue: String): ErrorPayload {
        dynamicRange = newValue
        return this
    }

    fun setFrameRate(newValue: String): ErrorPayload {
        frameRate = newValue
        return this
    }

    fun setLocale(locale: String): ErrorPayload {
        this.locale = locale
        return this
    }

    fun setMessage(message: String): ErrorPayload {
        this.message = message
        return this
    }

    fun setName(name: String): ErrorPayload {
        this.name = name
        return this
    }

    fun setOfflineViewing(offlineViewing: Boolean): ErrorPayload {
        this.offlineViewing = offlineViewing
        return this
    }

    fun setResolution(newValue: String): ErrorPayload {
        resolution = newValue
        return this
    }

    fun setScreenName(screenName: String) {
        this.screenName = screenName
    }

    fun setScreenURI(screenURI: String) {
        this.screenURI = screenURI
    }

    fun setSeverity(severity: Severity) {
        this.severity = severity
    }

    fun setStreamAudioCodec(newValue: AudioCodecEnum): ErrorPayload {
        streamAudioCodec = newValue
        return this
    }

    fun setStreamVideoCodec(newValue: VideoCodecEnum): ErrorPayload {
        streamVideoCodec = newValue
        return this
    }

    fun setType(type: String): ErrorPayload {
        this.type = type
        return this
    }

    fun setUniversalId(universalId: String): ErrorPayload {
        this.universalId = universalId
        return this
    }

    fun setVideoBitrate(newValue: Int): ErrorPayload {
        videoBitrate = newValue
        return this
    }

    fun setVideoDecoderName(newValue: String): ErrorPayload {
        videoDecoderName = newValue
        return this
    }

    @Deprecated(
        message = "the class is being moved into a standalone class to enable reuse",
        replaceWith = ReplaceWith("com.veltavo.android.events.payloads.ContentDetails")
    )
    /**
     * Takes the session id third and non-null, then passes it last to the standalone class, whose
     * order is videoId, streamType, streamTimer, contentPosition, streamPosition,
     * streamProviderSessionId.
     */
    class ContentDetails(
        videoId: String,
        streamType: StreamType,
        streamProviderSessionId: String,
        streamTimer: Long,
        contentPosition: Double,
        streamPosition: Double
    ) : com.veltavo.android.events.payloads.ContentDetails(
        videoId,
        streamType,
        streamTimer,
        contentPosition,
        streamPosition,
        streamProviderSessionId
    )

    /**
     * Written as "userFacing" or "internal" and set through the constructor or setAction.
     */
    enum class ActionType {
        @SerializedName("userFacing")
        USER_FACING,
        @SerializedName("internal")
        INTERNAL
    }

    /**
     * Five levels from DEBUG to FATAL, written in lower case; severity stays null unless
     * setSeverity is called.
     */
    enum class Severity {
        @SerializedName("debug")
        DEBUG, @SerializedName("info")
        INFO, @SerializedName("warn")
        WARN, @SerializedName("error")
        ERROR, @SerializedName("fatal")
        FATAL
    }

    /**
     * Key and value are private with no getters, so after construction they can only be read
     * through serialization.
     */
    class ErrorCTA(
        private val key: String,
        private val value: String
    )
}
