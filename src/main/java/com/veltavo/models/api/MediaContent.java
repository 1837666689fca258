/*
 * Content for a media item: networks, images, genres, subgenres, a social URL and an authenticated
 * flag. The copy constructor rebuilds its lists and image as new model objects through setters
 * that always give non-null lists. Its type is set to TypeEnum.NULL in both constructors. Two
 * nested serializers turn JSON into either a PaginatedResult of MediaContent or a plain list.
 */
package com.veltavo.models.api;

import com.annimon.stream.Stream;
import com.veltavo.network.GsonUtility;
import com.veltavo.models.enums.TypeEnum;
import com.veltavo.models.interfaces.ICollectionSerializable;
import com.veltavo.models.interfaces.IPaginatedCollectionSerializable;
import com.veltavo.models.interfaces.api.IGenre;
import com.veltavo.models.interfaces.api.IImage;
import com.veltavo.models.interfaces.api.IImageContainer;
import com.veltavo.models.interfaces.api.IMediaContent;
import com.veltavo.models.interfaces.api.INetworkInfo;
import com.veltavo.models.interfaces.api.ISubgenre;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MediaContent extends Content implements IMediaContent {

    /**
     * Holds ImageContainer copies made by setAlternateImages. It is never left null after the copy
     * constructor runs with a non-null source.
     */
    private List<ImageContainer> alternateImages;
    private boolean authenticated;
    private List<Genre> genres;
    private Image image;
    private List<NetworkInfo> networks;
    private String socialUrl;
    /**
     * Subgenres are kept as Genre objects, the same element type as genres.
     */
    private List<Genre> subgenres;

    @Override
    public boolean isAuthenticated() {
        return authenticated;
    }

    /**
     * Returns the stored list itself, so changes made through it change this object.
     */
    @Override
    public List<NetworkInfo> getNetworks() {
        return networks;
    }

    @Override
    public void setNetworks(List<NetworkInfo> networks) {
        this.networks = networks;
    }

    @Override
    public IImage getImage() {
        return image;
    }

    @Override
    public void setImage(Image image) {
        this.image = image;
    }

    @Override
    public List<? extends IImageContainer> getAlternateImages() {
        return alternateImages;
    }

    @Override
    public String getSocialUrl() {
        return socialUrl;
    }

    @Override
    public List<? extends IGenre> getGenres() {
        return genres;
    }

    @Override
    public List<? extends ISubgenre> getSubgenres() {
        return subgenres;
    }

    protected MediaContent() {
        super();
        setTypeEnum(TypeEnum.NULL);
    }

    /**
     * The type is set to NULL after Content's copy. If the source's networks list is null,
     * networks stays null. Every other list becomes non-null.
     */
    public MediaContent(IMediaContent content) {

        super(content);
        setTypeEnum(TypeEnum.NULL);

        if (content != null) {
            setAuthenticated(content.isAuthenticated());
            // Each network is copied into a new NetworkInfo with its code and primary flag; the
            // air date has no setter there and is not copied.
            if (content.getNetworks() != null) {
                List<NetworkInfo> networks = new ArrayList<>();
                for (INetworkInfo network : content.getNetworks()) {
                    NetworkInfo copy = new NetworkInfo();
                    copy.setCode(network.getCode());
                    copy.setIsPrimary(network.isPrimary());
                    networks.add(copy);
                }
                setNetworks(networks);
            }
            setAlternateImages(content.getAlternateImages());
            // getImage() returns an IImage, so this calls the setImage(IImage) overload, which
            // copies the image into a new Image.
            setImage(content.getImage());
            setSocialUrl(content.getSocialUrl());
            setGenres(content.getGenres());
            setSubgenres(content.getSubgenres());
        }
    }

    public void setAuthenticated(boolean authenticated) {
        this.authenticated = authenticated;
    }

    /**
     * Always stores a new list. Null or empty input gives an empty list, and each element is
     * wrapped in a new ImageContainer. For example, two source containers give two fresh copies.
     */
    public void setAlternateImages(List<? extends IImageContainer> newValue) {

        List<ImageContainer> arrayList = new ArrayList<>();

        if (newValue != null && !newValue.isEmpty()) {
            Stream.of(newValue).forEach((image) -> arrayList.add(new ImageContainer(image)));
        }

        alternateImages = arrayList;
    }

    /**
     * Unlike setImage(Image), which keeps the given reference, this builds a new Image from the
     * value.
     */
    public void setImage(IImage newValue) {

        this.image = new Image(newValue);
    }

    public void setSocialUrl(String newValue) {

        this.socialUrl = newValue;
    }

    /**
     * Always stores a new list. Null or empty input gives an empty list. Each IGenre is copied
     * through the Genre constructor.
     */
    public void setGenres(List<? extends IGenre> newValue) {

        List<Genre> arrayList = new ArrayList<>();

        if (newValue != null && !newValue.isEmpty()) {
            Stream.of(newValue).forEach((genre) -> arrayList.add(new Genre(genre)));
        }

        genres = arrayList;
    }

    /**
     * Uses the same pattern as setGenres, but turns each ISubgenre into a Genre, so subgenres and
     * genres share an element type.
     */
    public void setSubgenres(List<? extends ISubgenre> newValue) {

        List<Genre> arrayList = new ArrayList<>();

        if (newValue != null && !newValue.isEmpty()) {
            Stream.of(newValue).forEach((genre) -> arrayList.add(new Genre(genre)));
        }

        subgenres = arrayList;
    }

    /**
     * Passes getClass() to Gson. The runtime class's declared superclass fixes T to
     * ArrayList<MediaContent>, which lets Gson type the result's elements. The object returned is
     * an instance of this serializer class.
     */
    public static class PaginatedCollectionSerializer extends PaginatedResult<ArrayList<MediaContent>> implements IPaginatedCollectionSerializable<MediaContent> {

        @Override
        public PaginatedResult<ArrayList<MediaContent>> fromJsonAsList(String json) {

            return GsonUtility.getGson().fromJson(json, getClass());
        }

        @Override
        public PaginatedResult<ArrayList<MediaContent>> fromJsonAsList(Reader json) {

            return GsonUtility.getGson().fromJson(json, getClass());
        }
    }

    /**
     * The TypeToken keeps the generic element type, so the JSON array is read as MediaContent
     * objects and not as generic maps.
     */
    public static class CollectionSerializer extends ArrayList<MediaContent> implements ICollectionSerializable<MediaContent> {

        @Override
        public Collection<MediaContent> fromJsonAsList(String json) {

            Type collectionType = new TypeToken<ArrayList<MediaContent>>(){}.getType();
            return GsonUtility.getGson().fromJson(json, collectionType);
        }

        @Override
        public Collection<MediaContent> fromJsonAsList(Reader json) {

            Type collectionType = new TypeToken<ArrayList<MediaContent>>(){}.getType();
            return GsonUtility.getGson().fromJson(json, collectionType);
        }
    }

}
