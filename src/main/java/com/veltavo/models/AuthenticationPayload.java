/*
 * Queues login and logout analytics events. track stores the authenticator id and the lowercased
 * action on this payload, wraps it in a "v1" event of type "authentication" with local and
 * millisecond timestamps, and adds it to the queue given at construction.
 */
package com.veltavo.models;

import com.veltavo.models.interfaces.IDiscoveryEventQueue;
import com.veltavo.models.interfaces.IDiscoveryPayload;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AuthenticationPayload extends DiscoveryPayload implements IDiscoveryPayload {
    private String authenticatorId;
    private ACTION_TYPE type;

    /*
        Transient so it is left out of the serialized payload
     */
    transient IDiscoveryEventQueue eventsQueue;

    public enum ACTION_TYPE {
        LOGIN,
        LOGOUT
    }

    /**
     * The queue is required, since track adds to it without a null check.
     */
    public AuthenticationPayload(IDiscoveryEventQueue eventsQueue) {
        this.eventsQueue = eventsQueue;
    }


    public String getAuthenticatorId() {
        return authenticatorId;
    }

    public void setAuthenticatorId(String authenticatorId) {
        this.authenticatorId = authenticatorId;
    }

    public void setType(ACTION_TYPE type) {
        this.type = type;
    }

    public void track(String authenticatorId, ACTION_TYPE eventType) {
        // LOGIN becomes "login" and LOGOUT becomes "logout". Only action is written here; the type
        // field is left as it was.
        this.action = eventType.name().toLowerCase();
        this.authenticatorId = authenticatorId;

        DiscoveryEvent discoveryEvent = new DiscoveryEvent().setVersion("v1").setPayload(this)
                .setType(DiscoveryEvent.EVENT_TYPE.AUTHENTICATION.name().toLowerCase())
                .setTimestamp(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ").format(new Date()).toString())
                .setTimeStampInMilliSeconds(Calendar.getInstance().getTimeInMillis());
        eventsQueue.add(discoveryEvent);
    }
}
