/*
 * Fills ad-level fields on top of the shared beacon data. It then wraps this payload in a version
 * "v1" beacon DiscoveryEvent and adds that event to the queue given at construction, so each track
 * call enqueues one event.
 */
package com.veltavo.models.beacons;

import com.veltavo.models.DiscoveryEvent;
import com.veltavo.models.events.interfaces.IBeaconEventConfig;
import com.veltavo.models.interfaces.IDiscoveryEventQueue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AdBeaconPayload extends BeaconPayload {


    private float duration;
    private String breakType;
    private String assetId;
    private String creativeId;
    private String adId;


    /**
     * Marked transient, so serialization of the payload skips the queue it is posted to.
     */
    transient IDiscoveryEventQueue eventsQueue;

    public AdBeaconPayload(IDiscoveryEventQueue eventsQueue) {
        this.eventsQueue = eventsQueue;
    }

    @Override
    public void track(IBeaconEventConfig config) {
        super.track(config);

        // The ad duration is cast to float. Break type is read from the break id rather than a
        // separate type field.
        this.duration = (float) config.getAd().getDuration();
        this.breakType = config.getAdBreak().getBreakId();
        this.assetId = config.getAd().getCreative();
        this.creativeId = config.getAd().getFwCreativeId();
        this.adId = config.getAd().getFwAdId();

        DiscoveryEvent event = new DiscoveryEvent()
                .setVersion("v1")
                .setPayload(this)
                .setType(DiscoveryEvent.EVENT_TYPE.BEACON.name().toLowerCase())
                .setTimestamp(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ").format(new Date()).toString())
                .setTimeStampInMilliSeconds(Calendar.getInstance().getTimeInMillis());

        this.eventsQueue.add(event);

    }
}
