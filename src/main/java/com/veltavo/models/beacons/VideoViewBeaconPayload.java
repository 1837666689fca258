/*
 * Adds no fields of its own. Each track call fills the shared beacon data and posts this payload
 * as a "v1" beacon DiscoveryEvent to the queue supplied at construction.
 */
package com.veltavo.models.beacons;

import com.veltavo.models.DiscoveryEvent;
import com.veltavo.models.events.interfaces.IBeaconEventConfig;
import com.veltavo.models.interfaces.IDiscoveryEventQueue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class VideoViewBeaconPayload extends BeaconPayload {

    transient IDiscoveryEventQueue eventsQueue;

    public VideoViewBeaconPayload(IDiscoveryEventQueue eventsQueue) {
        this.eventsQueue = eventsQueue;
    }

    @Override
    public void track(IBeaconEventConfig config) {
        // Runs before the event is built, so the payload is fully populated when it is attached.
        super.track(config);

        DiscoveryEvent event = new DiscoveryEvent()
                .setVersion("v1")
                .setPayload(this)
                .setType(DiscoveryEvent.EVENT_TYPE.BEACON.name().toLowerCase())
                .setTimestamp(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ").format(new Date()).toString())
                .setTimeStampInMilliSeconds(Calendar.getInstance().getTimeInMillis());

        this.eventsQueue.add(event);

    }
}
