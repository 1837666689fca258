/*
 * Holds the fields of a state event, a DiscoveryPayload whose getType reports EventType.STATE. The
 * constructor fixes state, stateName and action, and the other fields start null until a setter
 * fills them. Most setters return the same instance so calls can be chained, while setContentId,
 * setScreenName, setScreenURI and setVideoId return nothing and so end a chain.
 */
package com.veltavo.android.events.payloads

import com.veltavo.android.events.payloads.base.DiscoveryPayload
import com.veltavo.android.events.payloads.enums.EventType
import com.veltavo.android.events.payloads.enums.StateNameType
import com.veltavo.android.events.payloads.interfaces.IContent
import com.google.gson.annotations.SerializedName

class StatePayload(
    private var state: String,
    private var stateName: StateNameType,
    private var action: ActionType
) : DiscoveryPayload() {

    /**
     * Optional fields stay null unless set; under Gson's default settings null fields are left out
     * of the serialized payload.
     */
    private var contentDetails: IContent? = null

    private var contentId: String? = null

    private var downloadedContent: Boolean? = null

    private var offlineViewing: Boolean? = null

    private var screenName: String? = null

    private var screenURI: String? = null

    private var universalId: String? = null

    private var videoId: String? = null

    /**
     * Gson writes START as "stateStart" and END as "stateEnd" because of the SerializedName
     * annotations, so renaming the constants does not change the output.
     */
    enum class ActionType {
        @SerializedName("stateStart")
        START,

        @SerializedName("stateEnd")
        END
    }

    fun setAction(actionType: ActionType): StatePayload {
        action = actionType
        return this
    }

    fun setContentDetails(contentDetails: IContent): StatePayload {
        this.contentDetails = contentDetails
        return this
    }

    fun setContentId(contentId: String) {
        this.contentId = contentId
    }

    fun setDownloadedContent(downloadedContent: Boolean): StatePayload {
        this.downloadedContent = downloadedContent
        return this
    }

    fun setOfflineViewing(offlineViewing: Boolean): StatePayload {
        this.offlineViewing = offlineViewing
        return this
    }

    fun setScreenName(screenName: String) {
        this.screenName = screenName
    }

    fun setScreenURI(screenURI: String) {
        this.screenURI = screenURI
    }

    fun setState(state: String): StatePayload {
        this.state = state
        return this
    }

    fun setStateName(stateName: StateNameType): StatePayload {
        this.stateName = stateName
        return this
    }

    fun setUniversalId(universalId: String): StatePayload {
        this.universalId = universalId
        return this
    }

    fun setVideoId(videoId: String) {
        this.videoId = videoId
    }

    override fun getType(): EventType = EventType.STATE
}
