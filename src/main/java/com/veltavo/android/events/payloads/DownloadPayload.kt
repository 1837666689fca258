/*
 * Describes one step in a download's life, such as initiation, denial, queueing, progress, pause,
 * completion, deletion, expiry or renewal, as a DiscoveryPayload. Only the action and video id are
 * required at construction. Every other field stays unset until its setter is called, and each
 * setter stores its argument as given, with no range or consistency checks, and returns this for
 * chaining.
 */
package com.veltavo.android.events.payloads

import com.veltavo.android.events.payloads.base.DiscoveryPayload
import com.veltavo.android.events.payloads.enums.EventType
import com.google.gson.annotations.SerializedName

class DownloadPayload(
    action: ActionType,
    videoId: String
) : DiscoveryPayload() {

    /**
     * Fixes the event type of every instance to DOWNLOAD, whatever action is set.
     */
    override fun getType(): EventType {
        return EventType.DOWNLOAD
    }

    private var action: ActionType
    private var videoId: String
    private var bandwidth: Int? = null
    private var completion: Int? = null
    /**
     * The array given to setDenialReason is kept by reference, so later changes to that array by
     * the caller show up in this payload.
     */
    private var denialReason: Array<String>? = null
    private var downloadDeleteSuccess: Boolean? = null
    private var downloadId: String? = null
    private var downloadState: DownloadState? = null
    private var numInQueue: Int? = null
    private var party: Party? = null
    /**
     * Unlike the other optional fields this starts as an empty string, not null, and setPlaybackId
     * only accepts a non-null value, so the field is never null.
     */
    private var playbackId: String? = ""
    private var quartile: Int? = null
    private var reason: String? = null
    private var screenName: String? = null
    private var screenURI: String? = null
    private var totalDownloadsCount: Int? = null
    private var totalDownloadsLimit: Int? = null
    private var universalId: String? = null

    /**
     * Copies the two required constructor values into their fields; both can still be replaced
     * later by setAction and setVideoId.
     */
    init {
        this.action = action
        this.videoId = videoId
    }

    fun setAction(type: ActionType): DownloadPayload {
        action = type
        return this
    }

    fun setBandwidth(bandwidth: Int): DownloadPayload {
        this.bandwidth = bandwidth
        return this
    }

    fun setCompletion(completion: Int): DownloadPayload {
        this.completion = completion
        return this
    }

    fun setDenialReason(denialReason: Array<String>): DownloadPayload {
        this.denialReason = denialReason
        return this
    }

    fun setDownloadDeleteSuccess(downloadDeleteSuccess: Boolean): DownloadPayload {
        this.downloadDeleteSuccess = downloadDeleteSuccess
        return this
    }

    fun setDownloadId(downloadId: String): DownloadPayload {
        this.downloadId = downloadId
        return this
    }

    fun setDownloadState(downloadState: DownloadState): DownloadPayload {
        this.downloadState = downloadState
        return this
    }

    fun setNumInQueue(numInQueue: Int): DownloadPayload {
        this.numInQueue = numInQueue
        return this
    }

    fun setParty(party: Party): DownloadPayload {
        this.party = party
        return this
    }

    fun setPlaybackId(playbackId: String): DownloadPayload {
        this.playbackId = playbackId
        return this

    }

    /**
     * Any Int is stored here, including values outside 1 to 4; the matching action is QUARTILE,
     * which must be set separately through setAction.
     */
    fun setQuartile(quartile: Int): DownloadPayload {
        this.quartile = quartile
        return this
    }

    fun setReason(reason: String): DownloadPayload {
        this.reason = reason
        return this
    }

    fun setScreenName(screenName: String): DownloadPayload {
        this.screenName = screenName
        return this
    }

    fun setScreenURI(screenURI: String): DownloadPayload {
        this.screenURI = screenURI
        return this
    }

    fun setTotalDownloadsCount(totalDownloadsCount: Int): DownloadPayload {
        this.totalDownloadsCount = totalDownloadsCount
        return this
    }

    fun setTotalDownloadsLimit(totalDownloadsLimit: Int): DownloadPayload {
        this.totalDownloadsLimit = totalDownloadsLimit
        return this
    }

    fun setUniversalId(universalId: String): DownloadPayload {
        this.universalId = universalId
        return this
    }

    fun setVideoId(videoId: String): DownloadPayload {
        this.videoId = videoId
        return this
    }

    /**
     * Serialized names carry a "Download" prefix, for example COMPLETE is written as
     * "DownloadComplete".
     */
    enum class ActionType {
        @SerializedName("DownloadInitiated")
        INITIATED,
        @SerializedName("DownloadDenied")
        DENIED,
        @SerializedName("DownloadQueued")
        QUEUED,
        @SerializedName("DownloadStart")
        START,
        @SerializedName("DownloadComplete")
        COMPLETE,
        @SerializedName("DownloadPaused")
        PAUSED,
        @SerializedName("DownloadResumed")
        RESUMED,
        @SerializedName("DownloadCancelled")
        CANCELLED,
        @SerializedName("DownloadError")
        ERROR,
        @SerializedName("DownloadDeleted")
        DELETED,
        @SerializedName("DownloadExpired")
        EXPIRED,
        @SerializedName("DownloadRenewed")
        RENEWED,
        @SerializedName("DownloadQuartile")
        QUARTILE
    }

    /**
     * Only the queued and in-progress states exist here; finished or paused downloads are
     * expressed through ActionType instead.
     */
    enum class DownloadState {
        @SerializedName("InQueue")
        INQUEUE, @SerializedName("InProgress")
        INPROGRESS
    }

    /**
     * Records who caused the event, written as "user" or "system".
     */
    enum class Party {
        @SerializedName("user")
        USER,
        @SerializedName("system")
        SYSTEM
    }
}
