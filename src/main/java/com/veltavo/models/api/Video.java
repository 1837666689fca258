/*
 * Holds episode data on top of the shared media-content fields, and builds it either by copying
 * another IVideo or by parsing JSON through the shared Gson instance. The copy constructor sends
 * nested values through setters that wrap each one in a new object of the matching concrete class.
 * Paired setters that take the concrete class store the given object as is. Two nested serializers
 * parse JSON lists: one returns a paginated wrapper of videos, the other a plain list.
 */
package com.veltavo.models.api;

import com.veltavo.models.enums.TypeEnum;
import com.veltavo.models.interfaces.ICollectionSerializable;
import com.veltavo.models.interfaces.IPaginatedCollectionSerializable;
import com.veltavo.models.interfaces.api.IDescription;
import com.veltavo.models.interfaces.api.ILicense;
import com.veltavo.models.interfaces.api.IMarker;
import com.veltavo.models.interfaces.api.IParentalControlInfo;
import com.veltavo.models.interfaces.api.ISeason;
import com.veltavo.models.interfaces.api.IShow;
import com.veltavo.models.interfaces.api.IVideo;
import com.veltavo.network.GsonUtility;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * An object representing a Video/Episode.
 */
public class Video extends MediaContent implements IVideo {

    /**
     * The saved playback marker: the public setProgress(Marker) keeps the given object, while the
     * private setProgress(IMarker) stores a new Marker built from it.
     */
    private Marker _progress;
    private Description description;
    /**
     * Plain int, so it reads 0 when JSON omits it or the copy constructor gets a null source.
     */
    private int duration;
    private Show show;
    private Season season;
    private int episodeNumber;
    private ParentalControlInfo parental;
    private List<String> tags;
    private License license;
    private String adVideoId;

    @Override
    public String getAdVideoId() {
        return adVideoId;
    }

    @Override
    public void setAdVideoId(String adVideoId) {
        this.adVideoId = adVideoId;
    }

    @Override
    public Description getDescription() {
        return description;
    }

    @Override
    public int getEpisodeNumber() {
        return episodeNumber;
    }

    @Override
    public ParentalControlInfo getParental() {
        return parental;
    }

    @Override
    public List<String> getTags() {
        return tags;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public IShow getShow() {
        return show;
    }

    /**
     * Stores the given Show itself. Because a Show argument matches this overload more closely
     * than setShow(IShow), passing a Show never copies, while any other IShow is copied.
     */
    @Override
    public void setShow(Show show) {
        this.show = show;
    }

    @Override
    public ISeason getSeason() {
        return season;
    }

    @Override
    public ILicense getLicense() {
        return license;
    }

    @Override
    public IMarker getProgress() {
        return _progress;
    }

    /**
     * Keeps the caller's Marker object; the copy constructor reaches the private IMarker overload
     * instead, because the source's getProgress() is typed IMarker.
     */
    @Override
    public void setProgress(Marker marker) {
        this._progress = marker;
    }

    @Override
    public void setParental(ParentalControlInfo parentalControlInfo){this.parental = parentalControlInfo;}


    /**
     * Sets the type to EPISODE before any field is filled.
     */
    protected Video() {
        setTypeEnum(TypeEnum.EPISODE);
    }

    /**
     * Each value is read through the source's getters and passed to setters. With a null source
     * only super(video) runs, so nested fields stay null and numbers 0. Since getShow() and
     * getProgress() are typed as interfaces, the copying overloads are chosen and the new video
     * shares neither object with its source.
     */
    public Video(IVideo video) {
        super(video);
        if(video != null) {
            setTypeEnum(TypeEnum.EPISODE);
            setDescription(video.getDescription());
            setDuration(video.getDuration());
            setLicense(video.getLicense());
            setProgress(video.getProgress());
            setParental(video.getParental());
            setShow(video.getShow());
            setSeason(video.getSeason());
            setTags(video.getTags());
        }
    }

    /**
     * Stores a new Description built from the argument rather than the argument itself.
     */
    public void setDescription(IDescription description) {
        this.description = new Description(description);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEpisodeNumber(int episodeNumber) {
        this.episodeNumber = episodeNumber;
    }

    public void setLicense(ILicense license) {
        this.license = new License(license);
    }

    /**
     * Unlike the public overload, stores a new ParentalControlInfo built from the argument.
     */
    private void setParental(IParentalControlInfo parentalControlInfo) { this.parental = new ParentalControlInfo(parentalControlInfo); }

    private void setProgress(IMarker progress) {
        this._progress = new Marker(progress);
    }

    public void setShow(IShow show) {
        // Builds a new Show through its copy constructor, whose page, store and Twitter objects
        // are fresh while seriesIds remains the source's list.
        this.show = new Show(show);
    }

    public void setSeason(ISeason season) {
        this.season = new Season(season);
    }

    /**
     * The list is assigned as the same object, not copied.
     */
    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    @Override
    public Video fromJson(String json) {
        // getClass() targets the receiver's runtime class, so a subclass instance parses into its
        // own subclass.
        return GsonUtility.getGson().fromJson(json, getClass());
    }

    @Override
    public Video fromJson(Reader reader) {
        return GsonUtility.getGson().fromJson(reader, getClass());
    }

    /**
     * Parses into this wrapper's own class.
     */
    public static class PaginatedCollectionSerializer extends PaginatedResult<ArrayList<Video>> implements IPaginatedCollectionSerializable<Video> {
        /**
         * Passes getClass(), this serializer's own runtime class, instead of a TypeToken, so the
         * returned object is an instance of that class. Its PaginatedResult<ArrayList<Video>>
         * superclass carries the element type.
         */
        @Override
        public PaginatedResult<ArrayList<Video>> fromJsonAsList(String json) {
            return GsonUtility.getGson().fromJson(json, getClass());
        }

        @Override
        public PaginatedResult<ArrayList<Video>> fromJsonAsList(Reader reader) {
            return GsonUtility.getGson().fromJson(reader, getClass());
        }
    }

    public static class CollectionSerializer extends ArrayList<Video> implements ICollectionSerializable<Video> {

        @Override
        public Collection<Video> fromJsonAsList(String json) {
            // The anonymous TypeToken keeps ArrayList<Video> at runtime so Gson builds Video
            // elements. The result is a new ArrayList, not this serializer.
            Type t = new TypeToken<ArrayList<Video>>() {
            }.getType();
            return GsonUtility.getGson().fromJson(json, t);
        }

        @Override
        public Collection<Video> fromJsonAsList(Reader reader) {
            // Same element typing as the String overload, reading the JSON from the reader
            // instead.
            Type t = new TypeToken<ArrayList<Video>>() {
            }.getType();
            return GsonUtility.getGson().fromJson(reader, t);
        }
    }
}
