package com.veltavo.models.interfaces.api.streams;

import java.util.List;
import java.util.Map;

public interface IAdContainer {
    double getStartTime();

    double getDuration();

    Map<String, List<String>> getEvents();

    List<String> getFilteredBeaconUrls(String trackingType);

    List<String> getImpressionUrls();

    List<IBeacon> getImpressionBeacons();

    void setImpressionBeacons(List<IBeacon> impressionBeacons);
}
