/*
 * Parses and writes API models through their Gson collection serializers, checking that a JSON
 * type field picks the model subtype, that a copy keeps nested data, and that marker positions and
 * times survive a round trip. Each test runs after the SDK fixture has started.
 */
package com.veltavo.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.veltavo.SdkFixture;
import com.veltavo.models.api.CollectionItem;
import com.veltavo.models.api.FeaturedItem;
import com.veltavo.models.api.Marker;
import com.veltavo.models.api.MediaContent;
import com.veltavo.models.api.Season;
import com.veltavo.models.api.Show;
import com.veltavo.models.api.Video;
import com.veltavo.models.enums.TypeEnum;
import com.veltavo.network.GsonUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Before;
import org.junit.Test;

public class ModelsJsonTest {

    /**
     * Runs before every test, so each parse happens after SdkFixture has started with a local
     * config address.
     */
    @Before
    public void startSdk() {
        SdkFixture.start("http://localhost/config", null);
    }

    @Test
    public void mediaContentTakesTheSubtypeItsTypeNames() {
        // The type field picks the class of each element: episode gives a Video with its nested
        // show, season and links, and series gives a Show.
        List<MediaContent> items = new ArrayList<>(GsonUtility.fromJson2(MediaContent.CollectionSerializer.class,
                "[{\"type\":\"episode\",\"id\":\"v1\",\"name\":\"Pilot\",\"duration\":1200,\"show\":{\"id\":\"s1\"},"
                        + "\"season\":{\"id\":\"se1\",\"name\":\"Season 1\",\"number\":1},\"links\":[{\"rel\":\"self\",\"href\":\"http://x/v1\"}]},"
                        + "{\"type\":\"series\",\"id\":\"s2\",\"tunein\":\"Fridays\"}]"));

        Video video = (Video) items.get(0);
        assertEquals("Pilot", video.getName());
        assertEquals(1200, video.getDuration());
        assertEquals("s1", video.getShow().getId());
        assertEquals("http://x/v1", video.getLinks().iterator().next().getHref());
        assertEquals(TypeEnum.EPISODE, video.getTypeEnum());
        // A copy keeps the season's name with its number.
        Season season = (Season) new Video(video).getSeason();
        assertEquals("Season 1", season.getName());
        assertEquals(1, season.getNumber());
        Show show = (Show) items.get(1);
        assertEquals("Fridays", show.getTunein());
    }

    @Test
    public void markersAreSentInSecondsAndKeepTheirUpdateTime() {
        // The position goes in as 90500 and comes back as 90, so writing turns it into whole
        // seconds and drops the remaining 500.
        Marker marker = new Marker(90500);
        DateTime updated = new DateTime(2020, 1, 2, 3, 4, 5, DateTimeZone.UTC);
        marker.setUpdated(updated);
        marker.setVideoId("v1");

        String json = Marker.toJson(Collections.singletonList(marker));
        Marker read = new Marker.CollectionSerializer().fromJsonAsList(json).iterator().next();

        assertEquals(90, read.getPosition());
        assertEquals("v1", read.getVideoId());
        // isEqual compares only the instant, so the check holds even if the parsed time comes back
        // in another zone.
        assertTrue(updated.isEqual(read.getUpdated()));
    }

    @Test
    public void featuredItemsParseTheirItemByType() {
        // The outer type, show here, decides how the nested item parses, so the featured item's
        // item is a Show.
        List<CollectionItem> items = new ArrayList<>(GsonUtility.fromJson2(CollectionItem.CollectionSerializer.class,
                "[{\"type\":\"show\",\"callToAction\":\"Watch\",\"item\":{\"id\":\"s1\",\"tunein\":\"Mondays\"}}]"));

        FeaturedItem featured = (FeaturedItem) items.get(0);
        assertEquals("Watch", featured.getCallToAction());
        assertEquals("Mondays", ((Show) featured.getItem()).getTunein());
    }
}
