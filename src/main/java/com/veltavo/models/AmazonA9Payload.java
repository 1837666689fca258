/*
 * Records a call and its acknowledgement as a beacon event. track stores the call data, the
 * lowercased action ("sent" or "acknowledged"), a content record of stream id and stream type, and
 * the fixed type "a9call". It then wraps this payload in a "v1" event and queues it.
 */
package com.veltavo.models;

import com.veltavo.models.enums.StreamTypeEnum;
import com.veltavo.models.interfaces.IDiscoveryEventQueue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AmazonA9Payload extends DiscoveryPayload {
    String data;

    transient IDiscoveryEventQueue eventsQueue;

    public enum ACTION_TYPE {
        SENT,
        ACKNOWLEDGED
    }

    String streamType;
    String type;
    Content content;

    public AmazonA9Payload(IDiscoveryEventQueue eventsQueue) {
        this.eventsQueue = eventsQueue;
    }

    /**
     * Nested record pairing the stream id with the stream type's string value.
     */
    public class Content{
        String id;
        String streamType;

        public Content(String id, String streamType){
            this.id = id;
            this.streamType = streamType;
        }
    }

    public void track(String streamId, String data, StreamTypeEnum streamTypeEnum, ACTION_TYPE actionType){
        this.data = data;
        this.action = actionType.name().toLowerCase();
        // Each call replaces content with a fresh Content, so nothing carries over from a previous
        // track.
        this.content = new Content(streamId, streamTypeEnum.getValue());
        // The event type is BEACON; this fixed string marks the payload's own kind within that
        // type.
        this.type = "a9call";
        DiscoveryEvent discoveryEvent = new DiscoveryEvent().setVersion("v1").setPayload(this)
                .setType(DiscoveryEvent.EVENT_TYPE.BEACON.name().toLowerCase())
                .setTimestamp(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ").format(new Date()).toString())
                .setTimeStampInMilliSeconds(Calendar.getInstance().getTimeInMillis());
        eventsQueue.add(discoveryEvent);
    }
}
