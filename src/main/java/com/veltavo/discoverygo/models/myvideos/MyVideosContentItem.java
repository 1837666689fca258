/*
 * Wraps a video or show model as a my-videos entry, copying its id, name and self link at
 * construction and recording a type that marks it as a video or a show. The wrapped model is
 * transient, so after serialization only the copied fields and type remain, and image, network and
 * playability then report nothing. Most other interface members are stubs that return null or
 * false or ignore their argument. Equality and hashing depend only on the id.
 */
package com.veltavo.discoverygo.models.myvideos;

import com.veltavo.discoverygo.models.api.Network;
import com.veltavo.discoverygo.models.api.Show;
import com.veltavo.discoverygo.models.api.Video;
import com.veltavo.discoverygo.models.api.enums.RelEnum;
import com.veltavo.discoverygo.models.api.interfaces.IContentModel;
import com.veltavo.models.api.Image;
import com.veltavo.models.api.Link;
import com.veltavo.models.api.NetworkInfo;
import com.veltavo.models.enums.TypeEnum;
import com.veltavo.models.interfaces.api.IGenre;
import com.veltavo.models.interfaces.api.IImage;
import com.veltavo.models.interfaces.api.IImageContainer;
import com.veltavo.models.interfaces.api.ILink;
import com.veltavo.models.interfaces.api.IMediaContent;
import com.veltavo.models.interfaces.api.INetworkInfo;
import com.veltavo.models.interfaces.api.ISubgenre;
import com.veltavo.models.interfaces.api.IUserContent;

import java.util.Collection;
import java.util.List;

public class MyVideosContentItem implements IContentModel, IMediaContent, IUserContent {

    /**
     * Is null when the constructor received null or the object was deserialized; the methods
     * that delegate to it then answer no image, no network and not playable.
     */
    private transient IContentModel item;

    /**
     * Set only for Video or Show models; for any other model, including null, it stays null.
     */
    private String type;
    private String id;
    private String name;
    private String selfHref;

    //<editor-fold desc="Getters">
    @Override
    public String getId() {
        return id;
    }
    @Override
    public void setId(String id) { this.id = id; }

    @Override
    public String getName() {
        return name;
    }
    @Override
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Always returns null whatever was stored, so callers must use getTypeEnum; both type setters
     * ignore their argument.
     */
    @Override
    public String getType() { return null; }
    @Override
    public TypeEnum getTypeEnum() { return TypeEnum.fromValue(type); }
    @Override
    public void setType(String type) { }
    @Override
    public void setTypeEnum(TypeEnum typeEnum) { }

    /**
     * Returns the self link for every rel value.
     */
    @Override
    public String getLinksHref(RelEnum relEnum) {
        return selfHref;
    }
    @Override
    public String getSelfHref() { return selfHref; }

    @Override
    public String getImageHref(RelEnum relEnum, int widthOrHeight) { return item != null ? item.getImageHref(relEnum, widthOrHeight) : null; }

    @Override
    public Network getPrimaryNetwork() {
        return item != null ? item.getPrimaryNetwork() : null;
    }

    @Override
    public boolean isPlayable() {
        return item != null && item.isPlayable();
    }
    //</editor-fold>

    public IContentModel getItem() {
        return item;
    }

    /**
     * Type is chosen before the null check, and because instanceof is false for null, a null model
     * leaves every field null.
     */
    public MyVideosContentItem(IContentModel item) {
        if (item instanceof Video) {
            this.type = TypeEnum.MYVIDEOS_VIDEO.getValue();
        } else if (item instanceof Show) {
            this.type = TypeEnum.MYVIDEOS_SHOW.getValue();
        }

        if (item != null) {
            this.item = item;
            this.id = item.getId();
            this.name = item.getName();
            this.selfHref = item.getSelfHref();
        }
    }

    /**
     * Slug, authentication, image, links and networks are not supported: the getters return null
     * or false and the setters discard their argument.
     */
    @Override
    public String getSlug() {
        return null;
    }
    @Override
    public void setSlug(String slug) {

    }

    @Override
    public boolean isAuthenticated() {
        return false;
    }

    @Override
    public IImage getImage() {
        return null;
    }
    @Override
    public void setImage(Image image) {

    }

    @Override
    public Collection<? extends ILink> getLinks() {
        return null;
    }
    @Override
    public void setLinks(List<Link> links) {

    }

    @Override
    public List<? extends INetworkInfo> getNetworks() {
        return null;
    }
    @Override
    public void setNetworks(List<NetworkInfo> networks) {

    }

    //<editor-fold desc="STUBBED Getters">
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
    //</editor-fold>

    //<editor-fold desc="Equals Methods">
    @Override
    public boolean equals(Object that) {
        if (this == that) {
            return true;
        }

        if (!(that instanceof MyVideosContentItem)) {
            return false;
        }

        MyVideosContentItem video = (MyVideosContentItem) that;
        // Only ids are compared, so two wrappers of different models with the same id are equal;
        // this object's id must be non-null or the call throws.
        return this.getId().equals(video.getId());
    }

    @Override
    public int hashCode() {
        int hash = 17;
        int formula = 23;

        // With formula 23, a starting hash of 17 and id hash h, the result is 23*(23*17+h)+h =
        // 8993+24h.
        hash = formula * hash + this.id.hashCode();

        // Uses the same id as equals, so equal wrappers share a hash code.
        return formula * hash + this.id.hashCode();
    }
    //</editor-fold>
}
