/*
 * Holds the preplay data for a stream (URL prefix, an untyped ads map, session id and video-view
 * URLs) and derives a typed list of ad breaks from the ads map on demand. The ad-break list is
 * built once from the map's "breaks" entry and then cached. Parceling writes prefix, ads, sid and
 * videoView in that order, and the Parcel constructor reads them back in the same order; the
 * cached breaks are not parceled.
 */
package com.veltavo.discoverygo.models.api.streams;

import android.os.Parcel;
import android.os.Parcelable;

import com.annimon.stream.ComparatorCompat;
import com.annimon.stream.Stream;
import java.util.Collections;
import com.annimon.stream.function.Consumer;
import com.annimon.stream.function.Predicate;
import com.veltavo.models.api.streams.AdBreak;
import com.veltavo.models.interfaces.api.streams.IAdBreak;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Preplay implements Parcelable {

    private static final String BREAKS = "breaks";

    private String prefix;
    private Map ads;
    private String sid;
    private List<String> videoView;

    /**
     * Filled by the first getAdBreaks call and never rebuilt, so later changes to the ads map do
     * not show up; a copy rebuilt from a Parcel starts with this null and recomputes it.
     */
    private List<IAdBreak> adBreaks;

    public String getPrefix() { return prefix; }

    public String getSessionId() { return sid; }

    public Map getAds() { return ads; }

    public List<String> getVideoViewUrl() { return videoView; }

    /**
     * Converts each map under "breaks" into an AdBreak, drops breaks whose duration is negative
     * and sorts the rest by ascending start time. For example, breaks starting at 120 and 0 plus
     * one with duration -1 give a two-item list starting at 0 then 120.
     */
    public List<IAdBreak> getAdBreaks() {
        if (adBreaks != null) {
            return adBreaks;
        }
        final List<IAdBreak> result = new ArrayList<>();
        // Expects "breaks" to hold an ArrayList of maps; a missing ads map or breaks entry yields
        // an empty list.
        final Object breaks = ads == null ? null : ads.get(BREAKS);
        if (breaks == null) {
            adBreaks = result;
            return adBreaks;
        }
        // The raw casts mean a "breaks" value that is not an ArrayList, or an element that is not
        // a Map, throws ClassCastException here.
        final Stream mapStream = Stream.of((ArrayList) breaks);
        mapStream
                .map((com.annimon.stream.function.Function) map -> new AdBreak((Map) map))
                .filter((Predicate) adBreak -> ((AdBreak) adBreak).getDuration() >= 0)
                .forEach((Consumer) adBreak -> result.add((AdBreak) adBreak));
        Collections.sort(result, ComparatorCompat.comparing((com.annimon.stream.function.Function) iAdBreak -> ((IAdBreak) iAdBreak).getStartTime()));

        adBreaks = result;
        return adBreaks;
    }

    /**
     * Field order must match writeToParcel exactly; reordering either side misassigns values when
     * unparceling.
     */
    public Preplay(Parcel in) {
        prefix = in.readString();
        ads = (Map) in.readValue(Map.class.getClassLoader());
        sid = in.readString();
        videoView = (List) in.readValue(List.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(prefix);
        dest.writeValue(ads);
        dest.writeString(sid);
        dest.writeValue(videoView);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Preplay> CREATOR = new Parcelable.Creator<Preplay>() {
        @Override
        public Preplay createFromParcel(Parcel in) {
            return new Preplay(in);
        }

        @Override
        public Preplay[] newArray(int size) {
            return new Preplay[size];
        }
    };
}
