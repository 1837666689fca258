/*
 * Wraps one video or show as an entry in a user's My Videos lists, adding the user id, a watch
 * position in milliseconds and an epoch-millisecond timestamp of the last update. Id, name and
 * type calls are forwarded to the wrapped MyVideosContentItem. setItem wraps any other content
 * model in one, so the field only ever holds that type. Every non-Parcel constructor stamps the
 * timestamp with the current time, and the IMediaContent constructor also copies a video's saved
 * position. Instances cross process boundaries through an Android Parcel, whose write and read
 * order must match, and are serialized to and from JSON through the shared Gson instance.
 */
package com.veltavo.discoverygo.models.myvideos;

import android.os.Parcel;
import java.util.concurrent.TimeUnit;
import android.os.Parcelable;

import com.veltavo.discoverygo.models.api.Show;
import com.veltavo.discoverygo.models.api.Video;
import com.veltavo.discoverygo.models.api.interfaces.ICollectionItem;
import com.veltavo.discoverygo.models.api.interfaces.IContentModel;
import com.veltavo.models.api.Image;
import com.veltavo.models.api.Link;
import com.veltavo.models.api.NetworkInfo;
import com.veltavo.models.api.UserContent;
import com.veltavo.models.enums.TypeEnum;
import com.veltavo.models.interfaces.ISerializable;
import com.veltavo.models.interfaces.api.IGenre;
import com.veltavo.models.interfaces.api.IImage;
import com.veltavo.models.interfaces.api.IImageContainer;
import com.veltavo.models.interfaces.api.ILink;
import com.veltavo.models.interfaces.api.IMarker;
import com.veltavo.models.interfaces.api.IMediaContent;
import com.veltavo.models.interfaces.api.INetworkInfo;
import com.veltavo.models.interfaces.api.IShow;
import com.veltavo.models.interfaces.api.ISubgenre;
import com.veltavo.models.interfaces.api.IUserContent;
import com.veltavo.models.interfaces.api.IVideo;
import com.veltavo.network.GsonUtility;

import java.io.Reader;
import java.util.Collection;
import java.util.List;

import org.joda.time.DateTime;

public class MyVideosItem implements Parcelable, ICollectionItem, ISerializable<MyVideosItem>, IMarker, IMediaContent, IUserContent {
    /**
     * The wrapped content, assigned only as a MyVideosContentItem. It can still be null after
     * unparcelling or JSON parsing; getId and setId check for that, while the other forwarding
     * methods expect it to be present.
     */
    private MyVideosContentItem item;
    private float progress;
    /**
     * Watch position in milliseconds, returned by getPosition and both deprecated progress
     * getters; stays 0 unless a constructor or setPosition sets it.
     */
    private long progressInMs;
    /**
     * Epoch milliseconds of the last update, matching what getTimeUnit reports; set to the current
     * time in every non-Parcel constructor and replaced by setUpdated.
     */
    private long timestamp;
    private String userId;

    private long _progressWithoutAds;

    @Override
    public String getId() {
        // Returns null when there is no wrapped item instead of throwing.
        return item != null ? item.getId() : null;
    }

    @Override
    public void setId(String id) {
        if (item != null) {
            item.setId(id);
        }
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String getVideoId() {
        // Reads the same id as getId, but through getItem and without the null check, so the item
        // must be present.
        return getItem().getId();
    }

    @Override
    public void setVideoId(String id) {
        getItem().setId(id);
    }

    /**
     * @return - Position in milliseconds of a user's last watched timestamp
     */
    @Override
    public long getPosition() {
        return progressInMs;
    }

    @Override
    public void setPosition(long position, TimeUnit unit) {
        // Only SECONDS is scaled: (90, SECONDS) stores 90000, while every other unit is stored
        // unchanged, so a position in any unit but seconds must already be in milliseconds.
        if (unit == TimeUnit.SECONDS) {
            progressInMs = position * 1000;
        } else {
            progressInMs = position;
        }
    }

    @Override
    public int getCompletion() {
        return 0;
    }

    @Override
    public void setCompletion(int completion) {

    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public TimeUnit getTimeUnit() {
        return TimeUnit.MILLISECONDS;
    }

    @Override
    public DateTime getUpdated() {
        // Joda interprets the stored epoch milliseconds in the default time zone.
        return new DateTime(timestamp);
    }

    @Override
    public void setUpdated(DateTime updated) {
        // Keeps only the instant; a null argument throws NullPointerException.
        timestamp = updated.getMillis();
    }

    /**
     * Returns the millisecond position, not the float progress field.
     */
    @Deprecated
    public long getProgress() {
        return progressInMs;
    }

    @Deprecated
    public long getProgressInMs() {
        return progressInMs;
    }

    @Deprecated
    public void setProgress(float progress) {
        this.progress = progress;
    }

    @Override
    public String getType() {
        return null;
    }

    @Override
    public TypeEnum getTypeEnum() {
        return item.getTypeEnum();
    }

    @Override
    public void setType(String type) {
        item.setType(type);
    }

    @Override
    public void setTypeEnum(TypeEnum type) {

    }

    @Override
    public IContentModel getItem() {
        return item;
    }

    @Override
    public void setItem(IContentModel item) {
        // A MyVideosContentItem is kept as the same instance; anything else, null included, is
        // passed to a new MyVideosContentItem wrapper.
        if (item instanceof MyVideosContentItem) {
            this.item = (MyVideosContentItem)item;
        } else {
            this.item = new MyVideosContentItem(item);
        }
    }

    public MyVideosItem(IMediaContent content) {
        IContentModel contentModel = null;

        // isAssignableFrom on the runtime class acts like instanceof, and a null content throws
        // NullPointerException at getClass. A video is copied into a new Video and a show into a
        // new Show before wrapping; content that is neither leaves contentModel null for setItem.
        if (IVideo.class.isAssignableFrom(content.getClass())) {
            IVideo video = (IVideo)content;
            contentModel = new MyVideosContentItem(new Video(video));
            // Without saved progress the position stays 0.
            if (video.getProgress() != null) {
                setCompletion(video.getProgress().getCompletion());
                setPosition(video.getProgress().getPosition(), video.getProgress().getTimeUnit());
            }
        } else if (IShow.class.isAssignableFrom(content.getClass())) {
            contentModel = new MyVideosContentItem(new Show((IShow)content));
        }

        setItem(contentModel);

        timestamp = System.currentTimeMillis();
    }

    /**
     * Stores both progress values as given; the shorter constructors leave whichever they omit at
     * 0.
     */
    public MyVideosItem(IContentModel item, float progress, long progressInMs) {
        setItem(item);
        timestamp = System.currentTimeMillis();
        this.progress = progress;
        this.progressInMs = progressInMs;
    }

    public MyVideosItem(IContentModel item, float progress) {
        setItem(item);
        timestamp = System.currentTimeMillis();
        this.progress = progress;
    }

    public MyVideosItem(IContentModel item) {
        setItem(item);
        timestamp = System.currentTimeMillis();
    }

    /**
     * Reads must match the write order in writeToParcel. _progressWithoutAds is not parcelled,
     * so it comes back as 0.
     */
    protected MyVideosItem(Parcel in) {
        timestamp = in.readLong();
        progress = in.readFloat();
        // Uses this class's loader so the nested Parcelable can be rebuilt; the cast holds because
        // writeValue wrote either a MyVideosContentItem or null.
        item = (MyVideosContentItem) in.readValue(MyVideosContentItem.class.getClassLoader());
        progressInMs = in.readLong();
        userId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order is timestamp, progress, item, progressInMs, userId; changing it breaks the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(timestamp);
        dest.writeFloat(progress);
        dest.writeValue(item);
        dest.writeLong(progressInMs);
        dest.writeString(userId);
    }

    /**
     * Required by Parcelable to rebuild instances; it delegates to the Parcel constructor.
     */
    public static final Creator<MyVideosItem> CREATOR = new Creator<MyVideosItem>() {
        @Override
        public MyVideosItem createFromParcel(Parcel in) {
            return new MyVideosItem(in);
        }

        @Override
        public MyVideosItem[] newArray(int size) {
            return new MyVideosItem[size];
        }
    };

    @Override
    public String toJson() {
        // Serializes this object's fields through the shared Gson instance.
        return GsonUtility.getGson().toJson(this);
    }

    @Override
    public MyVideosItem fromJson(String jsonString) {
        // Returns a new instance parsed from the JSON and leaves this one unchanged.
        return GsonUtility.getGson().fromJson(jsonString, MyVideosItem.class);
    }

    @Override
    public MyVideosItem fromJson(Reader reader) {
        return GsonUtility.getGson().fromJson(reader, MyVideosItem.class);
    }

    @Override
    public String getName() {
        return getItem().getName();
    }

    @Override
    public void setName(String name) {
        getItem().setName(name);
    }

    @Override
    public Collection<? extends ILink> getLinks() {
        return null;
    }

    @Override
    public void setLinks(List<Link > links) {

    }

    @Override
    public String getSlug() {
        return null;
    }

    @Override
    public void setSlug(String slug) {

    }

    @Override
    public IImage getImage() {
        return null;
    }

    @Override
    public void setImage(Image image) {

    }

    @Override
    public boolean isAuthenticated() {
        return false;
    }

    @Override
    public List<? extends INetworkInfo> getNetworks() {
        return null;
    }

    @Override
    public void setNetworks(List<NetworkInfo> networks) {
    }

    @Override
    public List<? extends IImageContainer> getAlternateImages() {
        return null;
    }

    @Override
    public String getSocialUrl() {
        return null;
    }

    @Override
    public List<? extends IGenre> getGenres() {
        return null;
    }

    @Override
    public List<? extends ISubgenre> getSubgenres() {
        return null;
    }

    public static IUserContent toUserContent(MyVideosItem item) {
        // Builds a new UserContent from the item viewed as IMediaContent.
        return new UserContent((IMediaContent) item);
    }

    @Override
    public boolean equals(Object o) {
        // Two entries are equal when the ids of their wrapped items are equal; the instanceof
        // check lets subclasses compare equal too.
        if (this == o) {
            return true;
        } else if (!(o instanceof com.veltavo.discoverygo.models.myvideos.MyVideosItem)) {
            return false;
        } else {
            com.veltavo.discoverygo.models.myvideos.MyVideosItem other = (com.veltavo.discoverygo.models.myvideos.MyVideosItem)o;
            return this.getId().equals(other.getId());
        }
    }

    @Override
    public int hashCode() {
        final int PRIME = 23;
        int result = 17;
        result = PRIME * result + this.item.hashCode();
        result = PRIME * result + this.item.hashCode();
        return result;
    }
}
