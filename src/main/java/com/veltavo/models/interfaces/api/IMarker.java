package com.veltavo.models.interfaces.api;

import com.veltavo.models.api.Link;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.joda.time.DateTime;

public interface IMarker extends INameContainer {
    Collection<? extends ILink> getLinks();

    void setLinks(List<Link> links);

    String getUserId();

    void setUserId(String value);

    String getVideoId();

    void setVideoId(String value);

    long getPosition();

    void setPosition(long value, TimeUnit unit);

    int getCompletion();

    void setCompletion(int value);

    long getTimestamp();

    TimeUnit getTimeUnit();

    DateTime getUpdated();

    void setUpdated(DateTime value);
}
