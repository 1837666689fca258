/*
 * Holds one content item's id, name, type, image, links, networks and slug as a Parcelable model.
 * It can be built empty, by copying any IContent, or from a Parcel. Copying wraps each source link
 * and network in this package's own Link and Network types, and Genre sources keep only id, name,
 * type and image. Hrefs are found by matching link rel strings. The play rel is built from the
 * primary network's code, which is resolved through the NetworkRepository singleton, so isPlayable
 * depends on what that repository holds. writeToParcel and the Parcel constructor must keep the
 * same field order.
 */
package com.veltavo.discoverygo.models.api.base;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.annimon.stream.Stream;
import com.veltavo.discoverygo.loaders.NetworkRepository;
import com.veltavo.discoverygo.models.api.Genre;
import com.veltavo.discoverygo.models.api.Image;
import com.veltavo.discoverygo.models.api.Link;
import com.veltavo.discoverygo.models.api.Network;
import com.veltavo.discoverygo.models.api.enums.RelEnum;
import com.veltavo.models.api.Content;
import com.veltavo.models.enums.TypeEnum;
import com.veltavo.models.interfaces.api.IContent;
import com.veltavo.models.interfaces.api.IImageContent;
import com.veltavo.models.interfaces.api.ILink;
import com.veltavo.models.interfaces.api.IMediaContent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ContentModel implements Parcelable, IContent {

    private String id;
    private String name;
    private String type;
    private Image image;
    protected List<Link> links;
    private List<Network> networks;
    private String slug;

    public ContentModel() {}

    public ContentModel(IContent content) {
        this.id = content.getId();
        this.name = content.getName();
        this.type = content.getType();

        // Checks the runtime class against IImageContent, which has the same effect as instanceof,
        // and copies the source image into a new Image.
        if (IImageContent.class.isAssignableFrom(content.getClass())) {
            this.image = new Image(((IImageContent) content).getImage());
        }

        // Genre sources skip links, networks and slug, so these stay null: getLinks then returns
        // null and getPrimaryNetwork falls back to the repository's first network.
        if (!(content instanceof Genre)) {
            ArrayList<Link> linkList = new ArrayList<>();
            // A null source link collection gives an empty list rather than null, so getLinksHref
            // and getPlayLinkHref can iterate it.
            if (content.getLinks() != null) {
                Stream.of(content.getLinks())
                        .forEach(link -> linkList.add(new Link(link)));
            }
            this.links = linkList;

            // Content that is not IMediaContent leaves networks null.
            if (IMediaContent.class.isAssignableFrom(content.getClass())) {
                ArrayList<Network> networkList = new ArrayList<>();
                if (((IMediaContent) content).getNetworks() != null) {
                    Stream.of(((IMediaContent) content).getNetworks())
                            .forEach(network -> networkList.add(new Network(network)));
                }
                this.networks = networkList;
            }

            this.slug = content.getSlug();
        }
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getSlug() {
        return slug;
    }

    @Override
    public void setSlug(String slug) {
        this.slug = slug;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public TypeEnum getTypeEnum() {
        return TypeEnum.fromValue(type);
    }

    @Override
    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void setTypeEnum(TypeEnum typeEnum) {
        // Stores the enum's string value, so getType and getTypeEnum stay consistent.
        this.type = typeEnum.getValue();
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    @Override
    public Collection<? extends ILink> getLinks() {
        return links;
    }

    @Override
    public void setLinks(List<com.veltavo.models.api.Link> links) {
        // Replaces any existing links rather than appending, wrapping each SDK link in this
        // package's Link type.
        ArrayList<Link> linkList = new ArrayList<>();
        Stream.of(links)
                .forEach(link -> linkList.add(new Link(link)));
        this.links = linkList;
    }

    public void setDomainNetworks(List<Network> networks) {
        // Keeps the caller's list object itself, so later changes the caller makes to it show
        // through getNetworks and getPrimaryNetwork.
        this.networks = networks;
    }

    /**
     * Returns the href for the requested rel, or else the first image link found by walking
     * RelEnum.values() in declaration order. It then fills in the width, so with width 300 an href
     * containing "{width}" gets "300" in that place. It returns null when there is no image or no
     * link matches.
     */
    public String getImageHref(RelEnum rel, int width) {
        String href = null;
        if (image != null) {
            href = image.getLinksHref(rel);
            if (href == null) {
                // Fall back to the first image link of any kind
                for (RelEnum relEnum : RelEnum.values()) {
                    href = image.getLinksHref(relEnum);
                    if (href != null) {
                        break;
                    }
                }
            }
            if (href != null) {
                href = href.replace("{width}", String.valueOf(width));
            }
        }
        return href;
    }

    public String getLinksHref(RelEnum rel) {
        // Returns the href of the first link whose rel equals the enum's string, or null when
        // links is null or nothing matches.
        if (links != null) {
            for (ILink link : links) {
                if (link.getRel().equals(rel.getValue())) {
                    return link.getHref();
                }
            }
        }
        return null;
    }

    public String getSelfHref() {
        return getLinksHref(RelEnum.SELF);
    }

    public String getPlayLinkHref() {
        // With a primary network whose code is "abc" the rel is "play_abc". With no network at all
        // it is just "play_".
        String rel = String.format("play_%s", getPrimaryNetwork() == null ? "" : getPrimaryNetwork().getCode());
        String href = null;
        if (links != null) {
            for (ILink link : links) {
                if (link.getRel().equals(rel)) {
                    href = link.getHref();
                    // A whitespace-only href counts as missing, which makes isPlayable false.
                    if (href != null && TextUtils.getTrimmedLength(href) == 0) {
                        href = null;
                    }
                    // Only the first link with the matching rel is considered, even if its href
                    // was blank.
                    break;
                }
            }
        }
        return href;
    }

    public Network getPrimaryNetwork() {
        Network network = null;

        // With exactly one network, that network is used whether or not it is flagged primary.
        // With several, the first one flagged isPrimary is used. In either case the object found
        // by id in the repository gets this network's fields copied in via copyFrom.
        if (networks != null && networks.size() > 0) {
            if (networks.size() == 1) {
                // If there is only one, just get the details for that network from the data store
                network = NetworkRepository.getInstance().findNetworkById(networks.get(0).getId());
                if (network != null) {
                    network.copyFrom(networks.get(0));
                }
                if (network == null) {
                    network = NetworkRepository.getInstance().getFirstNetwork();
                }
                return network;
            } else {
                // Look for the primary network
                for (Network net : networks) {
                    if (net.isPrimary()) {
                        network = NetworkRepository.getInstance().findNetworkById(net.getId());
                        if (network != null) {
                            network.copyFrom(net);
                        }
                        if (network == null) {
                            network = NetworkRepository.getInstance().getFirstNetwork();
                        }
                        break;
                    }
                }
            }
        }

        // Covers a null or empty networks list and a list where no entry is flagged primary, so
        // the result is the repository's first network in those cases.
        if (network == null) {
            network = NetworkRepository.getInstance().getFirstNetwork();
        }

        return network;
    }

    public List<Network> getNetworks() {
        return networks;
    }

    public boolean isPlayable() {
        return getPlayLinkHref() != null;
    }

    /**
     * Parcelable Section
     */
    protected ContentModel(Parcel in) {
        // Reads fields in exactly the order writeToParcel writes them. The lists are created
        // before reading, so a model whose links or networks were null comes back with empty
        // lists.
        id = in.readString();
        name = in.readString();
        type = in.readString();
        image = (Image) in.readValue(Image.class.getClassLoader());
        links = new ArrayList<>();
        in.readList(links, Link.class.getClassLoader());
        networks = new ArrayList<>();
        in.readList(networks, Network.class.getClassLoader());
        slug = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor, or fields would be read into the wrong
        // slots.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeValue(image);
        dest.writeList(links);
        dest.writeList(networks);
        dest.writeString(slug);
    }

    /**
     * Android's Parcelable machinery uses this to rebuild ContentModel instances from parcels.
     */
    public static final Parcelable.Creator<ContentModel> CREATOR = new Parcelable.Creator<ContentModel>() {
        @Override
        public final ContentModel createFromParcel(Parcel in) {
            return new ContentModel(in);
        }

        @Override
        public final ContentModel[] newArray(int size) {
            return new ContentModel[size];
        }
    };

    public static IContent fromSdk(Content content) {
        return new ContentModel();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof ContentModel)) return false;
        ContentModel that = (ContentModel) obj;
        // Equality uses only id and name, ignoring type, image, links, networks and slug. Because
        // of the instanceof check, subclass instances can compare equal to plain ContentModel
        // instances.
        return this.getId().equals(that.getId())
                && this.getName().equals(that.getName());
    }

    @Override
    public int hashCode() {
        // Mixes only the fields equals uses. For example, the hash becomes 23*17 + id.hashCode() =
        // 391 + id.hashCode(), and name is folded in only when it is non-null.
        int hash = 17;
        hash = 23 * hash + id.hashCode();
        hash = name != null ? 23 * hash + name.hashCode() : hash;
        return hash;
    }
}
