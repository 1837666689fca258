/*
 * Holds the show-level data of a series entry on top of the shared media-content fields, and
 * builds it either by copying another IShow or by parsing JSON through the shared Gson instance.
 * The copy constructor sends each value through the public setters. Those setters wrap the
 * Facebook, Instagram, store and Twitter values in fresh SocialMediaPage, StoreInfo and Twitter
 * objects, so a copy does not share them with its source, while strings and the series-id list are
 * assigned as they are. The nested CollectionSerializer parses a JSON array into a list of Show.
 */
package com.veltavo.models.api;

import com.veltavo.models.enums.TypeEnum;
import com.veltavo.models.interfaces.ICollectionSerializable;
import com.veltavo.models.interfaces.api.IShow;
import com.veltavo.models.interfaces.api.ISocialMediaPage;
import com.veltavo.models.interfaces.api.IStoreInfo;
import com.veltavo.models.interfaces.api.ITwitter;
import com.veltavo.network.GsonUtility;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * An object representing a Show.
 */
public class Show extends MediaContent implements IShow {
    private String                                                                                          about;
    private String                                                                                          callToAction;
    private String                                                                                          description;
    /**
     * A concrete class, which gives Gson a type it can instantiate when filling this field from
     * JSON; callers see it only as ISocialMediaPage, and instagram follows the same pattern.
     */
    private SocialMediaPage                                                                                 facebook;
    private String                                                                                          imdbLink;
    private SocialMediaPage                                                                                 instagram;
    private StoreInfo                                                                                       storeInfo;
    private String                                                                                          tunein;
    private Twitter                                                                                         twitter;
    private String                                                                                          status;
    /**
     * Stored and returned as the same list object, with no copy in setSeriesIds or getSeriesIds.
     */
    private List<String> seriesIds;

    @Override
    public String getAbout() {
        return about;
    }

    @Override
    public String getCallToAction() {
        return callToAction;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public ISocialMediaPage getFacebook() {
        return facebook;
    }

    @Override
    public String getImdbLink() {
        return imdbLink;
    }

    @Override
    public ISocialMediaPage getInstagram() {
        return instagram;
    }

    @Override
    public IStoreInfo getStoreInfo() {
        return storeInfo;
    }

    @Override
    public String getTunein() {
        return tunein;
    }

    @Override
    public ITwitter getTwitter() {
        return twitter;
    }

    @Override
    public String getStatus() {
        return status;
    }

    @Override
    public List<String> getSeriesIds() {
        return seriesIds;
    }

    /**
     * Runs before any subclass constructor body, so a subclass can replace the SERIES type set
     * here, as Special does with SPECIAL.
     */
    protected Show() {
        setTypeEnum(TypeEnum.SERIES);
    }

    /**
     * The type is set to SERIES after super(show) returns, replacing any type the super
     * constructor assigned. With a null show no setter runs, so the page, store and Twitter fields
     * stay null rather than holding empty wrappers.
     */
    public Show(IShow show) {
        super(show);
        setTypeEnum(TypeEnum.SERIES);

        if (show != null) {
            setCallToAction(show.getCallToAction());
            setAbout(show.getAbout());
            setDescription(show.getDescription());
            setFacebook(show.getFacebook());
            setImdbLink(show.getImdbLink());
            setInstagram(show.getInstagram());
            setStoreInfo(show.getStoreInfo());
            setTunein(show.getTunein());
            setTwitter(show.getTwitter());
            setStatus(show.getStatus());
            setSeriesIds(show.getSeriesIds());
        }
    }

    public void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Always stores a new SocialMediaPage built from the argument, so setFacebook(null) leaves a
     * non-null page whose getPage() returns null.
     */
    public void setFacebook(ISocialMediaPage facebook) {
        this.facebook = new SocialMediaPage(facebook);
    }

    public void setImdbLink(String imdbLink) {
        this.imdbLink = imdbLink;
    }

    public void setInstagram(ISocialMediaPage instagram) {
        this.instagram = new SocialMediaPage(instagram);
    }

    /**
     * With null input this stores a non-null StoreInfo whose three id containers are null.
     */
    public void setStoreInfo(IStoreInfo storeInfo) {
        this.storeInfo = new StoreInfo(storeInfo);
    }

    public void setTunein(String tunein) {
        this.tunein = tunein;
    }

    /**
     * Like the page setters, a null argument yields an empty Twitter object rather than a null
     * field.
     */
    public void setTwitter(ITwitter twitter) {
        this.twitter = new Twitter(twitter);
    }

    public void setStatus(String status) { this.status = status; }

    public void setSeriesIds(List<String> seriesIds) { this.seriesIds = seriesIds; }

    @Override
    public Show fromJson(String json) {
        // Passing getClass() makes Gson build the receiver's runtime class, so calling this on a
        // Special returns a Special. The receiver itself is not filled in; a new object is
        // returned.
        return GsonUtility.getGson().fromJson(json, getClass());
    }

    @Override
    public Show fromJson(Reader reader) {
        return GsonUtility.getGson().fromJson(reader, getClass());
    }

    public static class CollectionSerializer extends ArrayList<Show> implements ICollectionSerializable<Show> {

        @Override
        public Collection<Show> fromJsonAsList(String json) {
            // The anonymous TypeToken subclass keeps the ArrayList<Show> type argument at runtime,
            // so Gson builds Show elements instead of generic maps. The result is a new list, not
            // this serializer.
            Type t = new TypeToken<ArrayList<Show>>() { }.getType();
            return GsonUtility.getGson().fromJson(json, t);
        }

        @Override
        public Collection<Show> fromJsonAsList(Reader reader) {
            // Same element typing as the String overload, reading the JSON from the reader
            // instead.
            Type t = new TypeToken<ArrayList<Show>>() { }.getType();
            return GsonUtility.getGson().fromJson(reader, t);
        }
    }
}
