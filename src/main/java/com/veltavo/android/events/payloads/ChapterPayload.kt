/*
 * Builds a chapter event (start, complete or skip) on top of the stream payload base. The session
 * id, positions, playback type and a Content made from video id and stream type go to the base,
 * while chapter index, duration, stream timer and the optional playback and offline flags stay
 * here. Index, duration and timer from the constructor pass through the same checking setters used
 * later, so a negative value fails at construction as well as on later calls. Every setter returns
 * this so calls can be chained.
 */
package com.veltavo.android.events.payloads

import com.veltavo.android.events.payloads.base.StreamPayloadBase
import com.veltavo.android.events.payloads.enums.EventType
import com.veltavo.android.events.payloads.enums.PlaybackType
import com.veltavo.android.events.payloads.enums.StreamType
import com.veltavo.android.events.payloads.errors.BelowMinimumValueError
import com.veltavo.android.events.payloads.errors.NegativeValueError
import com.google.gson.annotations.SerializedName

class ChapterPayload(
    steamProviderSessionId: String? = null,
    action: ActionType,
    streamTimer: Long,
    contentPosition: Double,
    streamPosition: Double,
    chapterIndex: Short,
    chapterDuration: Int,
    playbackType: PlaybackType,
    videoId: String,
    streamType: StreamType
) : StreamPayloadBase(
    streamProviderSessionId = steamProviderSessionId,
    contentPosition = contentPosition,
    streamPosition = streamPosition,
    playbackType = playbackType,
    content = Content(videoId, streamType)
) {

    /**
     * Fixes the event type of every instance to CHAPTER, whatever action is set.
     */
    override fun getType(): EventType {
        return EventType.CHAPTER
    }

    private var action: ActionType
    private var chapterIndex: Short = 0
    private var chapterDuration: Int = 0
    private var streamTimer: Long = 0
    private var playbackId: String? = null
    private var downloadedContent: Boolean? = null
    private var offlineViewing: Boolean? = null

    /**
     * Runs after the field initializers above, so the zero defaults are replaced here; going
     * through the setters means, for example, chapterIndex = -1 throws before the object is
     * usable.
     */
    init {
        this.action = action
        setChapterIndex(chapterIndex)
        setChapterDuration(chapterDuration)
        setStreamTimer(streamTimer)
    }

    fun setAction(actionType: ActionType): ChapterPayload {
        action = actionType
        return this
    }

    @Throws(BelowMinimumValueError::class)
    fun setChapterDuration(chapterDuration: Int): ChapterPayload {
        // Zero is accepted and only values below 0 throw; on a throw the field keeps its previous
        // value.
        if (chapterDuration < 0) {
            throw NegativeValueError("chapterDuration")
        } else {
            this.chapterDuration = chapterDuration
        }
        return this
    }

    @Throws(BelowMinimumValueError::class)
    fun setChapterIndex(chapterIndex: Short): ChapterPayload {
        if (chapterIndex < 0) {
            throw NegativeValueError("chapterIndex")
        } else {
            this.chapterIndex = chapterIndex
        }
        return this
    }

    fun setDownloadedContent(downloadedContent: Boolean): ChapterPayload {
        this.downloadedContent = downloadedContent
        return this
    }

    fun setOfflineViewing(offlineViewing: Boolean): ChapterPayload {
        this.offlineViewing = offlineViewing
        return this
    }

    fun setPlaybackId(playbackId: String): ChapterPayload {
        this.playbackId = playbackId
        return this
    }

    @Throws(BelowMinimumValueError::class)
    fun setStreamTimer(streamTimer: Long): ChapterPayload {
        if (streamTimer < 0) {
            throw NegativeValueError("streamTimer")
        } else {
            this.streamTimer = streamTimer
        }
        return this
    }

    enum class ActionType {
        @SerializedName("start") START, @SerializedName("complete") COMPLETE, @SerializedName("skip") SKIP
    }
}
