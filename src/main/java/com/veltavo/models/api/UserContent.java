package com.veltavo.models.api;

import com.veltavo.models.enums.TypeEnum;
import com.veltavo.models.interfaces.ICollectionSerializable;
import com.veltavo.models.interfaces.IPaginatedCollectionSerializable;
import com.veltavo.models.interfaces.ISerializable;
import com.veltavo.models.interfaces.api.ILink;
import com.veltavo.models.interfaces.api.IMarker;
import com.veltavo.models.interfaces.api.IMediaContent;
import com.veltavo.models.interfaces.api.IUserContent;
import com.veltavo.network.GsonUtility;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * User content together with its set of links.
 */
public class UserContent extends NameContainer implements ISerializable<UserContent>, IUserContent {
    /**
     * The type name is stored as its string value; getTypeEnum and setTypeEnum convert on every
     * call.
     */
    @SerializedName("class")
    private String type; // serialized under the JSON key "class"
    /**
     * Starts empty so getLinks is non-null unless setLinks is given null.
     */
    private List<Link> links = new ArrayList<>();
    private String videoId;

    public UserContent() {
    }

    /**
     * Creates a new UserContent object from an IMediaContent type
     *
     * @param mc MediaContent
     */
    public UserContent(IMediaContent mc) {
        // mc must not be null; its name and id are read first.
        setName(mc.getName());
        setId(mc.getId());

        // The class check comes first, so any Video is VIDEO whatever its enum; types matching
        // neither branch leave type null.
        if (mc instanceof Video || mc.getTypeEnum() == TypeEnum.VIDEO || mc.getTypeEnum() == TypeEnum.MYVIDEOS_VIDEO) {
            setTypeEnum(TypeEnum.VIDEO);
        } else if (mc instanceof Show || mc.getTypeEnum() == TypeEnum.SHOW || mc.getTypeEnum() == TypeEnum.MYVIDEOS_SHOW) {
            setTypeEnum(TypeEnum.SHOW);
        }
    }

    /**
     * Creates a new UserContent object from an IMarker type
     */
    public UserContent(IMarker marker) {
        // The marker's video id becomes this content's id, not videoId.
        setId(marker.getVideoId());
        setName(marker.getName());
        setTypeEnum(TypeEnum.VIDEO);
    }

    /**
     * Creates a new UserContent object with ID, Name, and TypeEnum.
     *
     * @param id       Content ID.
     * @param name     Content name.
     * @param typeEnum Content type.
     */
    public UserContent(String id, String name, TypeEnum typeEnum) {
        setId(id);
        setName(name);
        // MYVIDEOS_VIDEO and MYVIDEOS_SHOW are stored as VIDEO and SHOW; other types leave the type unset.
        if (typeEnum == TypeEnum.VIDEO || typeEnum == TypeEnum.MYVIDEOS_VIDEO) {
            setTypeEnum(TypeEnum.VIDEO);
        } else if (typeEnum == TypeEnum.SHOW || typeEnum == TypeEnum.MYVIDEOS_SHOW) {
            setTypeEnum(TypeEnum.SHOW);
        }
    }

    /**
     * Only set by Gson; setVideoId writes the id instead, so this may stay null after setVideoId.
     */
    public String getVideoId() {
        return videoId;
    }

    /**
     * Sets the content id from a video id.
     *
     * @param videoId Content id of a video
     */
    public void setVideoId(String videoId) {
        setId(videoId);
    }

    @Override
    public Collection<? extends ILink> getLinks() {
        return links;
    }

    @Override
    public void setLinks(List<Link> links) { this.links = links; }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public TypeEnum getTypeEnum() { return TypeEnum.fromValue(type); }

    @Override
    public void setType(String type) {
        this.type = type;
    }

    /**
     * typeEnum must not be null.
     */
    @Override
    public void setTypeEnum(TypeEnum typeEnum) { this.type = typeEnum.getValue(); }

    /**
     * Serializes a collection of IUserContent into JSON format.
     *
     * @param userContents A collection of IUserContent.
     * @return Serialized user content.
     */
    public static String toJson(Collection<IUserContent> userContents) {
        return GsonUtility.getGson().toJson(userContents);
    }

    @Override
    public String toJson() {
        return GsonUtility.getGson().toJson(this);
    }

    @Override
    public UserContent fromJson(String json) {
        return GsonUtility.getGson().fromJson(json, getClass());
    }

    @Override
    public UserContent fromJson(Reader reader) {
        return GsonUtility.getGson().fromJson(reader, getClass());
    }

    /**
     * Creates a UserContent from IMediaContent.
     */
    public static IUserContent fromMedia(IMediaContent mc) {
        return new UserContent(mc);
    }

    /**
     * Parses JSON into a paginated result of user content.
     */
    public static class PaginatedCollectionSerializer extends PaginatedResult<ArrayList<UserContent>> implements IPaginatedCollectionSerializable<UserContent> {
        @Override
        public PaginatedResult<ArrayList<UserContent>> fromJsonAsList(String json) {
            Type t = new TypeToken<PaginatedResult<ArrayList<UserContent>>>() {
            }.getType();
            return GsonUtility.getGson().fromJson(json, t);
        }

        @Override
        public PaginatedResult<ArrayList<UserContent>> fromJsonAsList(Reader reader) {
            Type t = new TypeToken<PaginatedResult<ArrayList<UserContent>>>() {
            }.getType();
            return GsonUtility.getGson().fromJson(reader, t);
        }
    }

    /**
     * Custom collection object to use when parsing JSON.
     */
    public static class CollectionSerializer extends ArrayList<UserContent> implements ICollectionSerializable<UserContent> {
        @Override
        public Collection<UserContent> fromJsonAsList(String json) {
            Type t = new TypeToken<ArrayList<UserContent>>() {
            }.getType();
            return GsonUtility.getGson().fromJson(json, t);
        }

        @Override
        public Collection<UserContent> fromJsonAsList(Reader reader) {
            Type t = new TypeToken<ArrayList<UserContent>>() {
            }.getType();
            return GsonUtility.getGson().fromJson(reader, t);
        }
    }
}
