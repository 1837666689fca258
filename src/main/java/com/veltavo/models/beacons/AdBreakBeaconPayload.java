/*
 * Records the ad break's duration and break id after the shared beacon fields. It then posts this
 * payload as a "v1" beacon DiscoveryEvent to the injected queue on every track call.
 */
package com.veltavo.models.beacons;

import com.veltavo.models.DiscoveryEvent;
import com.veltavo.models.events.interfaces.IBeaconEventConfig;
import com.veltavo.models.interfaces.IDiscoveryEventQueue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AdBreakBeaconPayload extends BeaconPayload {

    private float duration;

    private String breakType;

    transient IDiscoveryEventQueue eventsQueue;

    public AdBreakBeaconPayload(IDiscoveryEventQueue eventsQueue) {
        this.eventsQueue = eventsQueue;
    }

    @Override
    public void track(IBeaconEventConfig config) {
        // Must run first, because it sets the session, positions, beacon action, type, destination
        // and content that the event carries.
        super.track(config);

        this.duration = (float) config.getAdBreak().getDuration();
        this.breakType = config.getAdBreak().getBreakId();

        // The text timestamp ends in an RFC 822 offset such as -0500. It and the millisecond value
        // come from two separate clock reads.
        DiscoveryEvent event = new DiscoveryEvent()
                .setVersion("v1")
                .setPayload(this)
                .setType(DiscoveryEvent.EVENT_TYPE.BEACON.name().toLowerCase())
                .setTimestamp(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ").format(new Date()).toString())
                .setTimeStampInMilliSeconds(Calendar.getInstance().getTimeInMillis());

        this.eventsQueue.add(event);

    }
}
