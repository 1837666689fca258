/*
 * Builds an ad break from a raw map of parsed data and turns its list of ad maps into Ad objects.
 * The ads are laid end to end, starting at the break's start time. The break's duration is the sum
 * of its ads' durations, or the map's own duration entry when there are no ads. Stream positions
 * arrive in milliseconds and are divided by 1000 to find which ad is playing and how far through
 * it playback has got. Impression URLs come from the break's own events map and are cached after
 * first use, while impression beacons and the active flag are set from outside.
 */
package com.veltavo.models.api.streams;

import com.annimon.stream.Collectors;
import com.annimon.stream.DoubleStream;
import com.annimon.stream.Stream;
import com.annimon.stream.function.ToDoubleFunction;
import com.veltavo.models.enums.AdPosition;
import com.veltavo.models.interfaces.api.streams.IAd;
import com.veltavo.models.interfaces.api.streams.IAdBreak;
import com.veltavo.models.interfaces.api.streams.IBeacon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdBreak implements IAdBreak {
    /**
     * Keys of the raw break map and of each ad map inside its ads list.
     */
    private static final String BREAK_ID ="breakId",
            TIME_OFFSET ="timeOffset",
            TYPE = "type",
            POSITION = "position",
            BREAK_END = "breakEnd",
            ADS = "ads",
            DURATION = "duration",
            MIME_TYPE = "mimeType",
            CREATIVE = "creative",
            FW_PARAMETERS = "fw_parameters",
            EVENTS = "events",
            IMPRESSIONS = "impressions";
    private List<String> impressionBeaconUrls;

    private List<IBeacon> impressionBeacons;
    /**
     * Divisor that turns millisecond stream positions into the units used by timeOffset and ad
     * durations.
     */
    private final Double MILLISECONDS_IN_SECOND = 1000.0;
    private List<IAd> ads;

    private Map<String, List<String>> events;
    private String breakId;
    private Double timeOffset;
    private String position;
    private String type;
    private boolean isActive;
    private String creative;
    private Double breakEnd;
    private Double duration;

    protected AdBreak() {
    }

    /**
     * Fields are read before the ads are built because assembleAds starts the first ad at
     * timeOffset. setAdBreakDuration runs last because it sums the assembled ads, and it always
     * replaces any duration derived from breakEnd.
     */
    public AdBreak(Map adBreakData) {
        adBreakData.get(ADS);
        this.ads = new ArrayList<>();
        this.events = (Map)adBreakData.get(EVENTS);
        this.breakId = (String) adBreakData.get(BREAK_ID);
        this.timeOffset = (Double) adBreakData.get(TIME_OFFSET);
        this.position = (String) adBreakData.get(POSITION);
        this.type = (String) adBreakData.get(TYPE);
        this.isActive = true; //every ad break starts out active
        this.creative = (String) adBreakData.get(CREATIVE);
        this.breakEnd = (Double) adBreakData.get(BREAK_END);
        if (this.breakEnd != null) {
            this.duration = breakEnd - timeOffset;
        }
        // The ads entry is cast to a list of maps, one map per ad in playback order.
        assembleAds((ArrayList)adBreakData.get(ADS));
        setAdBreakDuration(adBreakData);
    }

    @Override
    public String getBreakId() {
        return breakId;
    }

    @Override
    public List<IAd> getAds() {
        return ads;
    }

    @Override
    public double getStartTime() {
        return timeOffset;
    }

    @Override
    public double getEndTime() {
        return timeOffset + duration;
    }

    @Override
    public double getDuration() {
        return duration;
    }

    @Override
    public void setDuration(Double duration) {
        this.duration = duration;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public com.veltavo.models.enums.AdPosition getPosition() {
        return com.veltavo.models.enums.AdPosition.fromValue(position);
    }

    @Override
    public Double getBreakEnd() {
        return breakEnd;
    }

    @Override
    public boolean isActive() {
        return isActive;
    }

    @Override
    public void setActive(boolean active) {
        this.isActive = active;
    }

    @Override
    public List<String> getFilteredBeaconUrls(String trackingType) {
        return getEvents() ==  null ? new ArrayList<>() : Stream.of(getEvents().entrySet())
                .filter((o) -> o.getKey().equals(trackingType))
                .flatMap((o) -> Stream.of(o.getValue()))
                .collect(Collectors
                        .toCollection(() -> (new ArrayList<>())));
    }

    @Override
    public List<String> getImpressionUrls() {
        if (impressionBeaconUrls == null)
            impressionBeaconUrls = getFilteredBeaconUrls(IMPRESSIONS);
        return impressionBeaconUrls;
    }

    @Override
    public Map<String, List<String>> getEvents() {
        return events;
    }

    @Override
    public List<IBeacon> getImpressionBeacons() {
        return impressionBeacons;
    }

    @Override
    public void setImpressionBeacons(List<IBeacon> impressionBeacons) {
        this.impressionBeacons = impressionBeacons;
    }

    /**
     * For example, ads of 10 and 15 give a duration of 25. With no ads, the map's duration entry
     * is used instead; it is unboxed, so it must be present.
     */
    private void setAdBreakDuration(Map adBreakData) {
        if (this.getAds() == null || this.getAds().isEmpty())
            setDuration(((Double) adBreakData.get(DURATION)).doubleValue());
        else {
            // sum of all ad durations
            Stream<IAd> adStream = Stream.of(this.getAds());
            ToDoubleFunction<IAd> durationOf = (o) -> o.getDuration();
            DoubleStream durations = adStream.mapToDouble(durationOf);
            double totalDuration = durations.sum();
            setDuration(totalDuration);
        }
    }

    /**
     * Each ad starts where the previous one ends. With timeOffset 30 and durations 10 and 15, the
     * ads get start times 30 and 40 and indexes 0 and 1. A missing fw_parameters or events entry
     * becomes an empty map, so lookups in Ad find no match rather than hitting a null map.
     */
    private void assembleAds(List<Map> ads) {
        Double adStartTime = this.timeOffset;
        for (int i = 0; i < ads.size(); i++) {
            Map adData = ads.get(i);
            Map<String, String> fwParams = adData.containsKey(FW_PARAMETERS) ? (Map) adData.get(FW_PARAMETERS) : new HashMap<>();
            Map<String, List<String>> adEvents = adData.containsKey(EVENTS) ? (Map) adData.get(EVENTS) : new HashMap<>();

            Ad ad = new Ad()
                    .setMimeType((String) adData.get(MIME_TYPE))
                    .setDuration((Double) adData.get(DURATION))
                    .setIndexInAdBreak(i)
                    .setStartTime(adStartTime)
                    .setCreative((String) adData.get(CREATIVE))
                    .setFwParameters(fwParams)
                    .setEvents(adEvents);

            this.ads.add(ad);
            adStartTime += (Double) adData.get(DURATION);
        }
    }

    @Override
    public IAd getAdFromStreamPosition(long streamMilliPosition) {
        // For example, 42000 ms becomes 42.0.
        Double streamPosition = streamMilliPosition / MILLISECONDS_IN_SECOND;

        // The bounds are half-open: a position exactly at the break's end is outside it, and any
        // position outside the break returns null.
        if (streamPosition >= this.timeOffset && streamPosition < this.timeOffset + duration) {
            Double adStartTime = this.timeOffset;
            // Walks the ads, accumulating start times. With a break at 30 and ads of 10 and 15,
            // position 42 misses [30, 40) and falls in [40, 55), so the second ad is returned. If
            // the ads cover less time than the break's duration, positions in that gap also return
            // null.
            for (IAd ad : ads) {
                if (streamPosition >= adStartTime && streamPosition < adStartTime + ad.getDuration()) {
                    return ad;
                } else {
                    adStartTime += ad.getDuration();
                }
            }
        }

        return null;
    }

    public String getCreative() {
        return creative;
    }

    public void setCreative(String creative) {
        this.creative = creative;
    }

    @Override
    public int getAdProgressInAdBreakForStreamPosition(IAd activeAd, long currentPlayPosition) {
        // indexOf matches with equals, which Ad does not override, so this finds the same
        // instance. An ad not in this break gives -1, which skips the loop and measures progress
        // from the break's start.
        int adIndex = getAds().indexOf(activeAd);

        Double streamPosition = currentPlayPosition / MILLISECONDS_IN_SECOND;

        Double breakOffset = 0d;
        for (int i = 0; i < adIndex; i++) {
            breakOffset += getAds().get(i).getDuration();
        }

        Double adStartTime = this.timeOffset + breakOffset;

        Double currentAdTime = streamPosition - adStartTime;
        // Example: the second ad starts at 40 and lasts 15, and the position is 46000 ms, giving
        // (46 - 40) / 15 * 100 = 40. Positions outside the ad give values below 0 or above 100.
        // intValue truncates toward zero.
        Double adProgress = (currentAdTime/activeAd.getDuration()) * 100 ;
        int progress = adProgress.intValue();
        return progress;
    }
}
