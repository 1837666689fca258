/*
 * Queues session events; the only action defined is first start. track stores the attribution
 * details and the lowercased action on this payload, wraps it in a "v1" event of type "session"
 * with local and millisecond timestamps, and adds it to the queue given at construction.
 */
package com.veltavo.models;

import com.veltavo.models.interfaces.IDiscoveryEventQueue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SessionPayload extends DiscoveryPayload {

    public static enum ACTION_TYPE {
        FIRSTSTART
    }

    /**
     * Typed as Object, so any value the caller passes can be attached.
     */
    Object attributionDetails;
    /*
        Transient so it is left out of the serialized payload
     */
    transient IDiscoveryEventQueue eventsQueue;

    public Object getAttributionDetails() {
        return attributionDetails;
    }

    public void setAttributionDetails(Object attributionDetails) {
        this.attributionDetails = attributionDetails;
    }

    public SessionPayload(IDiscoveryEventQueue eventsQueue) {
        this.eventsQueue = eventsQueue;
    }

    public void track(Object attributionDetails, ACTION_TYPE eventType){
        this.attributionDetails = attributionDetails;
        // FIRSTSTART becomes "firststart".
        this.action = eventType.name().toLowerCase();
        DiscoveryEvent discoveryEvent = new DiscoveryEvent().setVersion("v1").setPayload(this)
                .setType(DiscoveryEvent.EVENT_TYPE.SESSION.name().toLowerCase())
                .setTimestamp(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ").format(new Date()).toString())
                .setTimeStampInMilliSeconds(Calendar.getInstance().getTimeInMillis());

        eventsQueue.add(discoveryEvent);
    }

}
