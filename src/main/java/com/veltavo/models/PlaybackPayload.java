/*
 * Builds playback analytics events for start, progress, pause, resume, seek and complete. Each
 * track overload fills the shared stream fields through StreamPayloadBase and sets the content id,
 * lowercased action and stream type string on this same payload. It then wraps the payload in a
 * "v1" event of type "playback" with local and millisecond timestamps, and adds it to the queue
 * passed to the constructor. The newer overload takes positions as doubles; the deprecated one
 * takes an int.
 */
package com.veltavo.models;

import com.veltavo.models.base.StreamPayloadBase;
import com.veltavo.models.enums.StreamTypeEnum;
import com.veltavo.models.interfaces.IDiscoveryEventQueue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PlaybackPayload extends StreamPayloadBase {

    String streamType;

    public static enum ACTION_TYPE {
        COMPLETE,
        START,
        PROGRESS,
        PAUSE,
        RESUME,
        SEEK
    }

    private ACTION_TYPE actionType;
    /**
     * Whole-number position used only by the deprecated track overload; the newer overload passes
     * its time to the base class instead.
     */
    @Deprecated
    int position;
    StreamTypeEnum streamTypeEnum;
    /**
     * Position within the content's own timeline, set only by the newer track overload.
     */
    private double contentPosition;

    /*
        Transient so it is left out of the serialized payload
     */
    transient IDiscoveryEventQueue eventsQueue;


    /**
     * The queue is required, since both overloads add to it without a check.
     */
    public PlaybackPayload(IDiscoveryEventQueue eventsQueue) {
        this.eventsQueue = eventsQueue;
    }


    public void setActionType(ACTION_TYPE actionType) {
        this.actionType = actionType;
    }

    public StreamTypeEnum getStreamType(StreamTypeEnum streamType) {
        return streamType;
    }

    public void setStreamType(StreamTypeEnum streamType) {
        this.streamTypeEnum = streamType;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * @param streamTypeEnum   StreamTypeEnum.VOD, or StreamTypeEnum.LIVE when streaming live
     * @deprecated
     */
    @Deprecated
    public void track(String sessionId, String id, int position, StreamTypeEnum streamTypeEnum, ACTION_TYPE actionType) {
        // Track from StreamPayloadBase
        super.track(sessionId);

        // contentPosition keeps its value from any earlier call, since this overload does not set
        // it.
        this.id = id;
        this.position = position;
        this.action = actionType.name().toLowerCase();
        // The stream type is stored as the enum's string value, not as the enum itself.
        this.streamType = streamTypeEnum.getValue();

        DiscoveryEvent discoveryEvent = new DiscoveryEvent().setVersion("v1").setPayload(this)
                .setType(DiscoveryEvent.EVENT_TYPE.PLAYBACK.name().toLowerCase())
                .setTimestamp(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ").format(new Date()).toString())
                .setTimeStampInMilliSeconds(Calendar.getInstance().getTimeInMillis());

        eventsQueue.add(discoveryEvent);
    }

    /**
     * @param absoluteTime     current time in the stream's timeline
     * @param contentPosition  current position in the video content's own timeline
     * @param streamTypeEnum   StreamTypeEnum.VOD, or StreamTypeEnum.LIVE when streaming live
     */
    public void track(String sessionId, String id, double absoluteTime, double contentPosition, StreamTypeEnum streamTypeEnum, ACTION_TYPE actionType) {
        // Track from StreamPayloadBase
        super.track(sessionId, absoluteTime);
        // absoluteTime goes to the base class while contentPosition is kept here, so one event
        // carries both timelines.
        this.contentPosition = contentPosition;
        this.id = id;
        this.action = actionType.name().toLowerCase();
        this.streamType = streamTypeEnum.getValue();

        DiscoveryEvent discoveryEvent = new DiscoveryEvent().setVersion("v1").setPayload(this)
                .setType(DiscoveryEvent.EVENT_TYPE.PLAYBACK.name().toLowerCase())
                .setTimestamp(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ").format(new Date()).toString())
                .setTimeStampInMilliSeconds(Calendar.getInstance().getTimeInMillis());

        eventsQueue.add(discoveryEvent);
    }
}
