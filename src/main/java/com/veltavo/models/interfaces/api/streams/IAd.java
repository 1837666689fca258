package com.veltavo.models.interfaces.api.streams;

import com.annimon.stream.Optional;
import java.util.List;
import java.util.Map;

public interface IAd extends IAdContainer {
    String getMimeType();

    int getIndexInAdBreak();

    String getCreative();

    Map<String, String> getFwParameters();

    Optional<String> getFilteredFwParameters(String fwParamKey);

    List<String> getFirstQuartileUrls();

    List<String> getMidpointUrls();

    List<String> getThirdQuartileUrls();

    List<String> getCompletionUrls();

    List<String> getClickThroughUrl();

    List<String> getClickTrackingUrls();

    List<IBeacon> getFirstQuartileBeacons();

    void setFirstQuartileBeacons(List<IBeacon> beacons);

    List<IBeacon> getMidpointBeacons();

    void setMidpointBeacons(List<IBeacon> beacons);

    List<IBeacon> getThirdQuartileBeacons();

    void setThirdQuartileBeacons(List<IBeacon> beacons);

    List<IBeacon> getCompletionBeacons();

    void setCompletionBeacons(List<IBeacon> beacons);

    List<IBeacon> getClickThroughBeacon();

    void setClickThroughBeacon(List<IBeacon> beacons);

    List<IBeacon> getClickTrackingBeacons();

    void setClickTrackingBeacons(List<IBeacon> beacons);

    String getMoatParam();

    String getFwCreativeId();

    String getFwAdId();
}
