/*
 * Builds, tracks and sends beacons for ads, ad breaks and video views. The get*Beacons methods
 * turn URL lists into Beacon objects and rewrite a leading http: to https: on the way. Callers
 * pass the lists to sendBeacons, which hands each beacon to BeaconSendConsumer, and record them
 * with trackAdBeacons or trackVideoBeacons. The two static tracker maps hold shared state keyed by
 * container or stream; the are*Sent checks read them and clearTrackers empties both.
 */
package com.veltavo.network;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.annimon.stream.function.Predicate;
import com.veltavo.ServiceContainer;
import com.veltavo.models.api.streams.Beacon;
import com.veltavo.models.enums.BeaconActionEnum;
import com.veltavo.models.enums.BeaconTypeEnum;
import com.veltavo.models.interfaces.api.IVideoStream;
import com.veltavo.models.interfaces.api.streams.IAd;
import com.veltavo.models.interfaces.api.streams.IAdBreak;
import com.veltavo.models.interfaces.api.streams.IAdContainer;
import com.veltavo.models.interfaces.api.streams.IBeacon;
import com.veltavo.api.interfaces.BeaconService;
import com.veltavo.api.interfaces.LogService;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("PMD.TooManyMethods")
public final class BeaconUtility {
    /**
     * Cached after the first non-null lookup; while ServiceContainer returns null the lookup
     * repeats on each call and BeaconSendConsumer sends nothing.
     */
    static BeaconService getBeaconService() {
        if (BEACON_SERVICE != null) {
            return BEACON_SERVICE;
        }
        BEACON_SERVICE = ServiceContainer.getComponent(BeaconService.class);
        return BEACON_SERVICE;
    }

    /**
     * Always uses the break's impression URLs; type only labels the beacons.
     */
    public static List<IBeacon> getAdBreakBeacons(IAdBreak adBreak, BeaconTypeEnum type) {
        return Collections.unmodifiableList(createBeacons(adBreak, adBreak.getImpressionUrls(), type));
    }

    /**
     * Picks the URL list that matches type; any type not handled yields an empty mutable list,
     * while the six handled types yield unmodifiable lists.
     */
    public static List<IBeacon> getAdBeacons(IAd ad, BeaconTypeEnum type) {
        List<IBeacon> beacons;

        // setup for multiple beacons url fan-out
        switch (type) {
            case AD_IMPRESSION:
                beacons = Collections.unmodifiableList(createBeacons(ad, ad.getImpressionUrls(), type));
                break;
            case AD_FIRST_QUARTILE:
                beacons = Collections.unmodifiableList(createBeacons(ad, ad.getFirstQuartileUrls(), type));
                break;
            case AD_MIDPOINT:
                beacons = Collections.unmodifiableList(createBeacons(ad, ad.getMidpointUrls(), type));
                break;
            case AD_THIRD_QUARTILE:
                beacons = Collections.unmodifiableList(createBeacons(ad, ad.getThirdQuartileUrls(), type));
                break;
            case AD_COMPLETE:
                beacons = Collections.unmodifiableList(createBeacons(ad, ad.getCompletionUrls(), type));
                break;
            case AD_CLICK_THROUGH:
                beacons = Collections.unmodifiableList(createBeacons(ad, ad.getClickThroughUrl(), type));
                break;
            default:
                beacons = new ArrayList<>();
                break;
        }


        return beacons;
    }

    /**
     * Null or empty URL lists give a new empty list; otherwise each URL, in order, is rewritten to
     * https and wrapped in a Beacon tied to ad and type.
     */
    private static List<IBeacon> createBeacons(IAdContainer ad, List<String> urls, BeaconTypeEnum type) {
        if (urls == null || urls.isEmpty()) {
            return new ArrayList<>();
        }

        return (List) Stream.of(urls)
                .map(HttpsUpgradeMapper.getInstance())
                .map((com.annimon.stream.function.Function<String, Beacon>) url -> new Beacon(ad, type, url))
                .collect(Collectors.toCollection(BeaconListSupplier.getInstance()));
    }

    static String toHttps(String url) {
        return url.replaceAll("^http:", "https:");
    }

    /**
     * No beacons when the stream has no parameterized URL. Otherwise the template gets ct set to
     * currentTime and init set to 1 only at time 0: currentTime 0 gives ct=0, init=1, and 15 gives
     * ct=15, init=0.
     */
    public static List<IBeacon> getVideoViewBeacons(IVideoStream stream, int currentTime) {
        String parameterizedUrl = "";
        if (!Strings.isNullOrEmpty(stream.getParameterizedVideoViewUrl())) {
            parameterizedUrl = com.damnhandy.uri.template.UriTemplate.fromTemplate(stream.getParameterizedVideoViewUrl())
                    .set("ct", Integer.valueOf(currentTime))
                    .set("init", Integer.valueOf(Math.floor(currentTime) == 0.0 ? 1 : 0))
                    .expand();
        }

        BeaconTypeEnum type = BeaconTypeEnum.VIDEO_VIEW;
        List<IBeacon> beacons = Strings.isNullOrEmpty(parameterizedUrl)
                ? new ArrayList<>()
                : (List) Stream.of(new String[]{parameterizedUrl})
                        .map(VideoHttpsUpgradeMapper.getInstance())
                        .map((com.annimon.stream.function.Function<String, Beacon>) url -> new Beacon(currentTime, type, url))
                        .collect(Collectors.toCollection(VideoBeaconListSupplier.getInstance()));

        return beacons.isEmpty()
                ? new ArrayList<>()
                : Collections.unmodifiableList(beacons);
    }

    /**
     * Flags every given beacon sent with action SENT and appends it to the container's tracked
     * list; tracking the same beacon twice adds it twice.
     */
    public static void trackAdBeacons(IAdContainer adContainer, List<IBeacon> beacons) {
        List<IBeacon> trackedBeacons = AD_BEACON_TRACKER.get(adContainer);

        if (trackedBeacons == null) {
            trackedBeacons = new ArrayList<>();
        }

        for (IBeacon beacon : beacons) {
            beacon.setIsSent(true);
            beacon.setAction(BeaconActionEnum.SENT);
            trackedBeacons.add(beacon);
        }

        AD_BEACON_TRACKER.put(adContainer, trackedBeacons);
    }

    /**
     * False until the container has been tracked. After that, true only if every given beacon is
     * in the tracked list, compared with equals, and every tracked beacon is flagged sent; an
     * empty beacons list then depends only on those flags.
     */
    public static boolean areAdBeaconsSent(IAdContainer adContainer, List<IBeacon> beacons) {
        List<IBeacon> trackedBeacons = AD_BEACON_TRACKER.get(adContainer);
        if (trackedBeacons == null) {
            return false;    // No Beacons have been tracked yet.
        }

        return trackedBeacons.containsAll(beacons)
                && Stream.of(trackedBeacons).allMatch(SentBeaconPredicate.getInstance());
    }

    /**
     * Same rule as areAdBeaconsSent, applied to the per-stream tracker.
     */
    public static boolean areVideoBeaconsSent(IVideoStream stream, List<IBeacon> beacons) {
        List<IBeacon> trackedBeacons = VIDEO_STREAM_BEACON_TRACKER.get(stream);
        if (trackedBeacons == null) {
            return false; // No Beacons have been tracked yet.
        }

        return trackedBeacons.containsAll(beacons)
                && Stream.of(trackedBeacons).allMatch(VideoSentBeaconPredicate.getInstance());
    }

    public static void trackVideoBeacons(IVideoStream stream, List<IBeacon> beacons) {
        List<IBeacon> trackedBeacons = VIDEO_STREAM_BEACON_TRACKER.get(stream);
        if (trackedBeacons == null) {
            trackedBeacons = new ArrayList<>();
        }

        for (IBeacon beacon : beacons) {
            beacon.setIsSent(true);
            beacon.setAction(BeaconActionEnum.SENT);
            trackedBeacons.add(beacon);
        }

        VIDEO_STREAM_BEACON_TRACKER.put(stream, trackedBeacons);
    }

    /**
     * Afterwards every are*Sent check returns false until beacons are tracked again.
     */
    public static void clearTrackers() {
        AD_BEACON_TRACKER.clear();
        VIDEO_STREAM_BEACON_TRACKER.clear();
    }

    /**
     * Null or empty input sends nothing; otherwise beacons go to BeaconSendConsumer one by one in
     * list order.
     */
    public static void sendBeacons(List<IBeacon> beacons) {
        if (beacons == null || beacons.isEmpty()) {
            return;
        }

        Stream.of(beacons)
                .forEach(BeaconSendConsumer.getInstance());
    }

    /**
     * Looks uiTime up in VIDEO_VIEW_TIMELINE: 1 gives 0, 30 gives 30. A uiTime that is not a key,
     * such as 2, leaves findFirst empty and get then throws.
     */
    public static int getVideoViewTime(long uiTime) {
        return (Integer) Stream.of(VIDEO_VIEW_TIMELINE.entrySet())
                .filter((Predicate<Map.Entry>) entry -> entry.getKey().equals(uiTime))
                .map(EntryValueFunction.getInstance())
                .findFirst()
                .get();
    }

    /**
     * Joins the ad's click-through beacons and then its click-tracking beacons into one new list,
     * in that order.
     */
    public static List<IBeacon> getClickBeacons(IAd ad) {
        return (List) Stream.of(new List[]{ad.getClickThroughBeacon(), ad.getClickTrackingBeacons()})
                .flatMap(ListFlowMapper.getInstance())
                .collect(Collectors.toList());
    }

    private static BeaconService BEACON_SERVICE;
    private static final Map<IAdContainer, List<IBeacon>> AD_BEACON_TRACKER = new HashMap<>();
    private static final Map<IVideoStream, List<IBeacon>> VIDEO_STREAM_BEACON_TRACKER = new HashMap<>();
    /**
     * Backing map for VIDEO_VIEW_TIMELINE, filled once by the static block below.
     */
    private static final Map<Long, Integer> VIDEO_VIEW_TIMES = new HashMap<>();

    static {

        // Key 1 maps to 0; every other key maps to itself.
        VIDEO_VIEW_TIMES.put(1L, 0);
        VIDEO_VIEW_TIMES.put(5L, 5);
        VIDEO_VIEW_TIMES.put(10L, 10);
        VIDEO_VIEW_TIMES.put(15L, 15);
        VIDEO_VIEW_TIMES.put(30L, 30);
        VIDEO_VIEW_TIMES.put(60L, 60);
        VIDEO_VIEW_TIMES.put(120L, 120);
        VIDEO_VIEW_TIMES.put(180L, 180);
    }
    /**
     * Read-only view over VIDEO_VIEW_TIMES, so callers cannot change the table getVideoViewTime
     * reads.
     */
    public static final Map<Long, Integer> VIDEO_VIEW_TIMELINE = Collections.unmodifiableMap(VIDEO_VIEW_TIMES);
    public static final int MIN_STREAM_UPDATE_INTERVAL_S = 1;
    public static final int FIVE_MINUTES_IN_S = 300;

    private static final LogService LOG_SERVICE = ServiceContainer.getDefaultComponent();

}
