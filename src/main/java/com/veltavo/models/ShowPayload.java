/*
 * Queues a show-visit event. track sets the payload id to the show id and the action to "visited",
 * wraps the payload in a "v1" event of type "show" with local and millisecond timestamps, and adds
 * it to the constructor's queue.
 */
package com.veltavo.models;

import com.veltavo.models.interfaces.IDiscoveryEventQueue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ShowPayload extends DiscoveryPayload {
    public static enum ACTION_TYPE {
        VISITED
    }

    /*
        Transient so it is left out of the serialized payload
     */
    transient IDiscoveryEventQueue eventsQueue;


    public ShowPayload(IDiscoveryEventQueue eventsQueue) {
        this.eventsQueue = eventsQueue;
    }

    public void track(String showId, ACTION_TYPE eventType){
        // The inherited id field carries the show id.
        this.id = showId;
        this.action = eventType.name().toLowerCase();
        DiscoveryEvent discoveryEvent = new DiscoveryEvent().setVersion("v1").setPayload(this)
                .setType(DiscoveryEvent.EVENT_TYPE.SHOW.name().toLowerCase())
                .setTimestamp(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ").format(new Date()).toString())
                .setTimeStampInMilliSeconds(Calendar.getInstance().getTimeInMillis());

        eventsQueue.add(discoveryEvent);
    }
}
