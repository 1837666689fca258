/*
 * Holds one ad within a break. It stores the ad's playback data, a map of string parameters, and a
 * map from tracking-event names to URL lists. The URL getters read one key from the events map and
 * cache the result for that key on first request. Beacon objects for the same events are kept in
 * separate lists that are supplied from outside. The moat, creative ID and ad ID lookups all go
 * through getFilteredFwParameters. An ad is built either through the full constructor or through
 * the protected no-arg constructor plus setters that each return this for chaining.
 */
package com.veltavo.models.api.streams;

import com.annimon.stream.Collectors;
import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.veltavo.models.interfaces.api.streams.IAd;
import com.veltavo.models.interfaces.api.streams.IBeacon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Ad implements IAd {
    /**
     * Keys looked up in the events map, one for each tracking URL list below.
     */
    private static final String IMPRESSIONS = "impressions";
    private static final String FIRST_QUARTILES = "firstquartiles";
    private static final String MIDPOINTS = "midpoints";
    private static final String THIRD_QUARTILES = "thirdquartiles";
    private static final String COMPLETES = "completes";
    private static final String CLICK_TRACKINGS = "clicktrackings";
    private static final String CLICK_THROUGHS = "clickthroughs";
    /**
     * These three keys are looked up in the fw parameters map, not in events.
     */
    private static final String CREATIVE_ID = "creativeId";
    private static final String AD_ID = "adId";
    private static final String MOAT = "moat";

    private String mimeType;
    private double duration;
    private int indexInAdBreak;
    private String creative;
    // start time of this ad, returned by getStartTime()
    private double timeOffset;
    /**
     * String-to-string parameters searched by getFilteredFwParameters. getMoatParam,
     * getFwCreativeId and getFwAdId all read from this map.
     */
    private Map<String, String> fw_parameters;
    /**
     * Maps a tracking event name to the URLs for that event. Every URL getter below takes its list
     * from this map.
     */
    private Map<String, List<String>> events;

    /**
     * Caches filled lazily by the URL getters. Null means not yet computed. An empty list means it
     * was computed with no match, so a missing key is looked up only once.
     */
    private List<String> impressionBeaconURLs;
    private List<String> firstQuartileBeaconUrls;
    private List<String> midpointBeaconUrls;
    private List<String> thirdQuartilesBeaconUrls;
    private List<String> completionBeaconUrls;
    private List<String> clickBeaconUrls;
    private List<String> clickTrackingBeaconUrls;

    /**
     * These lists are independent of the URL caches above. Nothing in this class builds them: they
     * are stored and returned exactly as passed to the setters, and stay null until set.
     */
    private List<IBeacon> impressionBeacons;
    private List<IBeacon> firstQuartilesBeacons;
    private List<IBeacon> midpointBeacons;
    private List<IBeacon> thirdQuartilesBeacons;
    private List<IBeacon> completionBeacons;
    private List<IBeacon> clickThroughBeacon;
    private List<IBeacon> clickTrackingBeacons;

    @Override
    public double getStartTime() {
        return timeOffset;
    }

    /**
     * Returns this so the setters can be chained, as AdBreak does when it assembles each ad.
     */
    public Ad setStartTime(double timeOffset) {
        this.timeOffset = timeOffset;
        return this;
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    public Ad setMimeType(String mimeType) {
        this.mimeType = mimeType;
        return this;
    }

    @Override
    public double getDuration() {
        return duration;
    }

    public Ad setDuration(double duration) {
        this.duration = duration;
        return this;
    }

    @Override
    public int getIndexInAdBreak() {
        return indexInAdBreak;
    }

    public Ad setIndexInAdBreak(int indexInAdBreak) {
        this.indexInAdBreak = indexInAdBreak;
        return this;
    }

    @Override
    public String getCreative() {
        return creative;
    }

    public Ad setCreative(String creative) {
        this.creative = creative;
        return this;
    }

    @Override
    public Map<String, String> getFwParameters() {
        return fw_parameters;
    }

    public Ad setFwParameters(Map<String, String> fw_parameters) {
        this.fw_parameters = fw_parameters;
        return this;
    }

    @Override
    public Map<String, List<String>> getEvents() {
        return events;
    }

    /**
     * Replacing events does not reset URL lists that the getters have already cached, so those
     * getters keep returning the earlier URLs.
     */
    public Ad setEvents(Map<String, List<String>> events) {
        this.events = events;
        return this;
    }

    /**
     * Leaves every field at its default (null references, zero numbers) until the chained setters
     * fill them.
     */
    protected Ad() {
    }

    public Ad(String mimeType,
              double duration,
              int indexInAdBreak,
              String creative,
              double timeOffset,
              Map<String, String> fwParameters,
              Map<String, List<String>> events) {
        this.mimeType = mimeType;
        this.duration = duration;
        this.indexInAdBreak = indexInAdBreak;
        this.creative = creative;
        this.timeOffset = timeOffset;
        this.fw_parameters = fwParameters;
        this.events = events;
    }

    @Override
    public List<String> getFilteredBeaconUrls(String trackingType) {
        // Map keys are unique, so at most one entry passes the filter, and flatMap copies its URLs
        // into a new ArrayList. For example, with events {"impressions": [a, b]} and trackingType
        // "impressions" this returns [a, b]. A key that is absent, or a null map, gives an empty
        // list.
        return getEvents() == null ? new ArrayList<>() : Stream.of(getEvents().entrySet())
                .filter((o) -> o.getKey().equals(trackingType))
                .flatMap((o) -> Stream.of(o.getValue()))
                .collect(Collectors
                        .toCollection(() -> (new ArrayList<>())));
    }

    @Override
    public Optional<String> getFilteredFwParameters(String fwParamKey) {
        // Map keys are unique, so this stream carries zero or one value.
        Stream<String> values = Stream.of(getFwParameters().entrySet())
                .filter((p) -> p.getKey().equals(fwParamKey))
                .flatMap((o) -> Stream.of(o.getValue()));

        Optional<String> result;
        // findSingle returns an empty Optional when nothing matched and the value when one did. It
        // throws only for several values, which a single map key cannot produce.
        result = values.findSingle();
        return result;
    }

    @Override
    public List<String> getImpressionUrls() {
        // Computed on the first call and reused afterwards. The other URL getters follow the same
        // pattern, each with its own key and cache.
        if (impressionBeaconURLs == null)
            impressionBeaconURLs = getFilteredBeaconUrls(IMPRESSIONS);
        return impressionBeaconURLs;
    }

    @Override
    public List<String> getFirstQuartileUrls() {
        if (firstQuartileBeaconUrls == null)
            firstQuartileBeaconUrls = getFilteredBeaconUrls(FIRST_QUARTILES);
        return firstQuartileBeaconUrls;
    }

    @Override
    public List<String> getMidpointUrls() {
        if (midpointBeaconUrls == null)
            midpointBeaconUrls = getFilteredBeaconUrls(MIDPOINTS);
        return midpointBeaconUrls;
    }

    @Override
    public List<String> getThirdQuartileUrls() {
        if (thirdQuartilesBeaconUrls == null)
            thirdQuartilesBeaconUrls = getFilteredBeaconUrls(THIRD_QUARTILES);
        return thirdQuartilesBeaconUrls;
    }

    @Override
    public List<String> getCompletionUrls() {
        if (completionBeaconUrls == null)
            completionBeaconUrls = getFilteredBeaconUrls(COMPLETES);
        return completionBeaconUrls;
    }

    @Override
    public List<String> getClickThroughUrl() {
        if (clickBeaconUrls == null)
            clickBeaconUrls = getFilteredBeaconUrls(CLICK_THROUGHS);
        return clickBeaconUrls;
    }

    @Override
    public List<String> getClickTrackingUrls() {
        if (clickTrackingBeaconUrls == null)
            clickTrackingBeaconUrls = getFilteredBeaconUrls(CLICK_TRACKINGS);
        return clickTrackingBeaconUrls;
    }

    @Override
    public List<IBeacon> getImpressionBeacons() {
        return impressionBeacons;
    }

    @Override
    public void setImpressionBeacons(List<IBeacon> impressionBeacons) {
        this.impressionBeacons = impressionBeacons;
    }

    @Override
    public List<IBeacon> getFirstQuartileBeacons() {
        return firstQuartilesBeacons;
    }

    @Override
    public void setFirstQuartileBeacons(List<IBeacon> firstQuartilesBeacons) {
        this.firstQuartilesBeacons = firstQuartilesBeacons;
    }

    @Override
    public List<IBeacon> getMidpointBeacons() {
        return midpointBeacons;
    }

    @Override
    public void setMidpointBeacons(List<IBeacon> midpointBeacons) {
        this.midpointBeacons = midpointBeacons;
    }

    @Override
    public List<IBeacon> getThirdQuartileBeacons() {
        return thirdQuartilesBeacons;
    }

    @Override
    public void setThirdQuartileBeacons(List<IBeacon> thirdQuartilesBeacons) {
        this.thirdQuartilesBeacons = thirdQuartilesBeacons;
    }

    @Override
    public List<IBeacon> getCompletionBeacons() {
        return completionBeacons;
    }

    @Override
    public void setCompletionBeacons(List<IBeacon> completionBeacons) {
        this.completionBeacons = completionBeacons;
    }

    @Override
    public List<IBeacon> getClickThroughBeacon() {
        return clickThroughBeacon;
    }

    @Override
    public void setClickThroughBeacon(List<IBeacon> clickThroughBeacon) {
        this.clickThroughBeacon = clickThroughBeacon;
    }

    @Override
    public List<IBeacon> getClickTrackingBeacons() {
        return clickTrackingBeacons;
    }

    @Override
    public void setClickTrackingBeacons(List<IBeacon> clickTrackingBeacons) {
        this.clickTrackingBeacons = clickTrackingBeacons;
    }

    @Override
    public String getMoatParam() {
        Optional<String> moatString = getFilteredFwParameters(MOAT);
        // A missing moat parameter yields an empty string, whereas the creative ID and ad ID
        // getters below yield null.
        return moatString.isPresent() ? moatString.get() : "";
    }

    @Override
    public String getFwCreativeId() {
        Optional<String> creativeId = getFilteredFwParameters(CREATIVE_ID);
        return creativeId.isPresent() ? creativeId.get() : null;
    }

    @Override
    public String getFwAdId() {
        Optional<String> adId = getFilteredFwParameters(AD_ID);
        return adId.isPresent() ? adId.get() : null;
    }
}
