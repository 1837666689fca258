/*
 * Builds ad start and complete analytics payloads and queues them as events. Each track call first
 * fills the shared stream fields through StreamPayloadBase, then sets the ad fields and the action
 * on this same object. It then wraps the object in a "v1" DiscoveryEvent of type "ad", with a
 * formatted local timestamp and a millisecond timestamp, and adds it to the queue given at
 * construction.
 */
package com.veltavo.models;

import com.veltavo.models.base.StreamPayloadBase;
import com.veltavo.models.interfaces.IDiscoveryEventQueue;
import com.veltavo.models.interfaces.api.IVideoStream;
import com.veltavo.models.interfaces.api.streams.IAd;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AdPayload extends StreamPayloadBase{
    String adId;
    String creativeId;
    String assetId;
    /*
        Transient so it is left out of the serialized payload
     */
    transient IDiscoveryEventQueue eventsQueue;
    //action-type (start, complete)

    public enum ACTION_TYPE {
        START,
        COMPLETE
    }

    private ACTION_TYPE actionType;


    public void setActionType(ACTION_TYPE actionType) {
        this.actionType = actionType;
    }

    public String getCreativeId() {
        return creativeId;
    }

    /**
     * The queue must be non-null, since both track overloads add to it without a check.
     */
    public AdPayload(IDiscoveryEventQueue eventsQueue) {
        this.eventsQueue = eventsQueue;
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;

    }


    /**
     * Fills in the creativeId only.
     * @param streamId ID of the stream
     * @param actionType START or COMPLETE
     */
    public void track(String streamId, String creativeId, ACTION_TYPE actionType){
        // Track from StreamPayloadBase
        super.track(streamId);
        // Only creativeId is set here; adId and assetId keep whatever earlier calls left in them.
        this.creativeId = creativeId;
        // Lowercasing the enum name gives the value that is sent, e.g. COMPLETE becomes
        // "complete".
        this.action = actionType.name().toLowerCase();
        // The pattern writes the local date and time with the zone offset. The millisecond value
        // is read separately, so the two timestamps can differ slightly.
        DiscoveryEvent discoveryEvent = new DiscoveryEvent().setVersion("v1").setPayload(this)
                .setType(DiscoveryEvent.EVENT_TYPE.AD.name().toLowerCase())
                .setTimestamp(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ").format(new Date()).toString())
                .setTimeStampInMilliSeconds(Calendar.getInstance().getTimeInMillis());

        eventsQueue.add(discoveryEvent);
    }

    /**
     * Fills in the adId, creativeId, and assetId from the ad.
     * @param actionType START or COMPLETE
     */
    public void track(IVideoStream videoStream, IAd ad, double position, ACTION_TYPE actionType){
        // Track from StreamPayloadBase
        super.track(videoStream.getSessionId(), position);
        // The creative, asset and ad ids are all taken from the ad, replacing any values from an
        // earlier call.
        this.creativeId = ad.getFwCreativeId();
        this.assetId = ad.getCreative();
        this.adId = ad.getFwAdId();
        this.action = actionType.name().toLowerCase();
        DiscoveryEvent discoveryEvent = new DiscoveryEvent().setVersion("v1").setPayload(this)
                .setType(DiscoveryEvent.EVENT_TYPE.AD.name().toLowerCase())
                .setTimestamp(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ").format(new Date()).toString())
                .setTimeStampInMilliSeconds(Calendar.getInstance().getTimeInMillis());

        eventsQueue.add(discoveryEvent);
    }
}
