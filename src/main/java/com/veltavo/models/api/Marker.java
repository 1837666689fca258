/*
 * Holds a playback position for a user and a video, plus links and an update time. The position is
 * always kept in milliseconds. toJson turns every position into seconds just long enough to
 * serialize, then puts the values back. A static block registers DateTime adapters with
 * GsonUtility, and the nested CollectionSerializer reads JSON arrays back into Marker lists.
 */
package com.veltavo.models.api;

import com.annimon.stream.Stream;
import com.veltavo.serialization.DateTimeAdapter;
import com.veltavo.network.GsonUtility;
import com.veltavo.models.interfaces.ICollectionSerializable;
import com.veltavo.models.interfaces.api.ILink;
import com.veltavo.models.interfaces.api.IMarker;
import com.veltavo.models.interfaces.api.IVideo;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class Marker extends NameContainer implements IMarker {

    /**
     * This is the unit of position. It starts as SECONDS, but setPosition always switches it to
     * MILLISECONDS. Only sterilizeForApi sets it back to SECONDS, and toJson restores it right
     * after.
     */
    private TimeUnit _timeUnit = TimeUnit.SECONDS;
    private int completion;
    /**
     * Starts as an empty list, so getLinks does not return null on a Marker built with the no-arg
     * constructor.
     */
    private List<Link> links = new ArrayList<>();
    private long position;
    private DateTime updated;
    private String userId;
    private String videoId;

    static {
        // Runs once when the class loads. It registers DateTimeAdapter's serializer and
        // deserializer for DateTime with GsonUtility before any Marker JSON is written or read
        // here.
        GsonUtility.registerSerializer(DateTime.class, DateTimeAdapter.Serializer);
        GsonUtility.registerDeserializer(DateTime.class, DateTimeAdapter.Deserializer);
    }

    public Marker() {
    }

    /**
     * Stamps updated with the current UTC time and stores the given position directly, since it is
     * already in milliseconds.
     */
    public Marker(long milliseconds) {

        this();
        updated = new DateTime(DateTimeZone.UTC);
        setPosition(milliseconds, TimeUnit.MILLISECONDS);
    }

    /**
     * The source's own unit is passed to setPosition, so a source still in seconds is converted.
     * For example, 42 seconds becomes 42000 ms.
     */
    public Marker(IMarker marker) {

        super(marker);

        if (marker != null) {
            setCompletion(marker.getCompletion());
            setPosition(marker.getPosition(), marker.getTimeUnit());
            setUpdated(marker.getUpdated());
            setUserId(marker.getUserId());
            setVideoId(marker.getVideoId());
        }
    }

    @Override
    public Collection<? extends ILink> getLinks() {
        return links;
    }

    @Override
    public void setLinks(List<Link> links) {
        this.links = links;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public void setUserId(String newValue) {
        userId = newValue;
    }

    @Override
    public String getVideoId() {
        return videoId;
    }

    @Override
    public void setVideoId(String newValue) {
        videoId = newValue;
    }

    @Override
    public long getPosition() {
        return position;
    }

    /**
     * Only SECONDS is scaled. Every other unit, including null, is taken as milliseconds. For
     * example, setPosition(90, SECONDS) stores 90000, and setPosition(90, MINUTES) stores 90.
     */
    @Override
    public void setPosition(long newValue, TimeUnit unit) {

        if (unit == TimeUnit.SECONDS) {
            position = newValue * 1000;

        } else {
            position = newValue;
        }

        // everything is stored in milliseconds
        _timeUnit = TimeUnit.MILLISECONDS;
    }

    @Override
    public int getCompletion() {
        return completion;
    }

    @Override
    public void setCompletion(int newValue) {
        completion = newValue;
    }

    /**
     * Returns the update time in epoch milliseconds. updated must be set first, because the no-arg
     * constructor leaves it null and calling getMillis on null throws.
     */
    @Override
    public long getTimestamp() {

        return updated.getMillis();
    }

    @Override
    public TimeUnit getTimeUnit() {
        return _timeUnit;
    }

    @Override
    public DateTime getUpdated() {
        return updated;
    }

    @Override
    public void setUpdated(DateTime newValue) {
        updated = newValue;
    }

    /**
     * The anonymous TypeToken keeps the generic element type ArrayList<Marker>. Without it, Gson
     * would not know to build Marker elements.
     */
    public static class CollectionSerializer extends ArrayList<Marker> implements ICollectionSerializable<Marker> {

        @Override
        public Collection<Marker> fromJsonAsList(String json) {

            Type collectionType = new TypeToken<ArrayList<Marker>>(){}.getType();
            return GsonUtility.getGson().fromJson(json, collectionType);
        }

        @Override
        public Collection<Marker> fromJsonAsList(Reader json) {

            Type collectionType = new TypeToken<ArrayList<Marker>>(){}.getType();
            return GsonUtility.getGson().fromJson(json, collectionType);
        }
    }

    /**
     * The first loop saves each marker's position and unit in iteration order. The finally block
     * restores them in that same order, so the collection must iterate the same way both times.
     * The restore also runs when toJson throws. For example, 90500 ms is sent as 90 because
     * integer division drops the 500, and then the marker holds 90500 again.
     */
    public static String toJson(Collection<Marker> markers) {

        List<Long> positions = new ArrayList<>();
        List<TimeUnit> units = new ArrayList<>();
        for (Marker marker : markers) {
            positions.add(marker.position);
            units.add(marker._timeUnit);
        }

        try {
            // markers are sent to the API in seconds
            Stream.of(markers).forEach((marker) -> marker.sterilizeForApi());
            return GsonUtility.getGson().toJson(markers);
        } finally {
            int i = 0;
            for (Marker marker : markers) {
                marker.position = positions.get(i);
                marker._timeUnit = units.get(i++);
            }
        }
    }

    /**
     * The constructor sets updated to the current time, but this replaces it with
     * DateTime(Long.MIN_VALUE), an instant far before any real update. The name and video id come
     * from the video.
     */
    public static Marker fromVideo(IVideo video, long milliseconds, String userId) {

        Marker marker = new Marker(milliseconds);
        marker.setName(video.getName());
        marker.setUpdated(new DateTime(Long.MIN_VALUE));
        marker.setUserId(userId);
        marker.setVideoId(video.getId());

        return marker;
    }

    /**
     * Converts only while the marker is in milliseconds, so a second call does nothing. For
     * example, 125999 ms becomes 125 seconds.
     */
    final void sterilizeForApi() {

        if (_timeUnit == TimeUnit.MILLISECONDS) {
            position /= 1000l;
            _timeUnit = TimeUnit.SECONDS;
        }
    }
}
