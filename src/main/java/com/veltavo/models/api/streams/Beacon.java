/*
 * Represents one tracking URL together with its type, the stream time at which it is due, and
 * flags recording whether it was sent and whether a response arrived. The send time is either
 * given directly or derived from a container's start time and duration, according to the beacon
 * type. Callers update the sent, response and action state as the beacon is processed.
 */
package com.veltavo.models.api.streams;

import com.veltavo.models.enums.BeaconActionEnum;
import com.veltavo.models.enums.BeaconTypeEnum;
import com.veltavo.models.interfaces.api.streams.IAdContainer;
import com.veltavo.models.interfaces.api.streams.IBeacon;

public class Beacon implements IBeacon {

    /**
     * Stays null until setAction is called, because neither constructor sets it.
     */
    private BeaconActionEnum action;
    private BeaconTypeEnum type;
    private float sendTime;
    /**
     * Both flags start false and change only through their setters.
     */
    private boolean isSent;
    private boolean isResponseReceived;
    private String beaconUrl;

    /**
     * type must be assigned before setSendTime runs, because that method switches on getType(). A
     * null type makes the switch throw a NullPointerException.
     */
    public Beacon(IAdContainer adContainer, BeaconTypeEnum type, String beaconUrl) {
        this.type = type;
        this.beaconUrl = beaconUrl;
        this.sendTime = setSendTime(adContainer);
    }

    /**
     * Uses the given time as it is, widened from int to float.
     */
    public Beacon(int sendTime, BeaconTypeEnum type, String beaconUrl) {
        this.type = type;
        this.beaconUrl = beaconUrl;
        this.sendTime = sendTime;
    }

    @Override
    public BeaconActionEnum getAction() {
        return action;
    }

    @Override
    public void setAction(BeaconActionEnum action) {
        this.action = action;
    }

    @Override
    public BeaconTypeEnum getType() {
        return type;
    }

    @Override
    public String getBeaconUrl() {
        return beaconUrl;
    }

    @Override
    public boolean isSent() {
        return isSent;
    }

    @Override
    public void setIsSent(boolean isSent) {
        this.isSent = isSent;
    }

    @Override
    public boolean isResponseReceived() {
        return isResponseReceived;
    }

    @Override
    public void setIsResponseReceived(boolean isResponseReceived) {
        this.isResponseReceived = isResponseReceived;
    }

    @Override
    public float getSendTime() {
        return sendTime;
    }

    /**
     * Impressions fire at the container's start time. Quartiles and completion are fractions of
     * its duration past its start time. For example, a 20 s ad starting at 0 gives 5, 10, 15 and
     * 20. Unlisted types fall back to the start time.
     */
    private float setSendTime(IAdContainer adContainer) {
        // Each case derives the time from the same container passed to the constructor, so an ad
        // gives ad-relative points and a break gives break-relative points.
        switch(getType()) {
            case AD_BREAK_IMPRESSION:
                return (float) adContainer.getStartTime();
            case AD_IMPRESSION:
                return (float) adContainer.getStartTime();
            case AD_FIRST_QUARTILE:
                return (float) (adContainer.getStartTime() + adContainer.getDuration() * 0.25);
            case AD_MIDPOINT:
                return (float) (adContainer.getStartTime() + adContainer.getDuration() * 0.5);
            case AD_THIRD_QUARTILE:
                return (float) (adContainer.getStartTime() + adContainer.getDuration() * 0.75);
            case AD_COMPLETE:
                return (float) (adContainer.getStartTime() + adContainer.getDuration());
            default:
                return (float)adContainer.getStartTime();
        }
    }

    @Override
    public String toString() {
        // %.3f prints the send time with three decimals (for example 5.000), using the default
        // locale's decimal separator. A null type throws here at getValue().
        return String.format("BeaconType: %s | Beacon Url: %s | sendTime: %.3f | isSent: %s", getType().getValue(), getBeaconUrl(), getSendTime(), isSent());
    }
}
