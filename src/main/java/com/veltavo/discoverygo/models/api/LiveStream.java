/*
 * Represents a live video stream as an IVideoContentModel. Beyond the ContentModel fields, only
 * the authenticated flag and the description are parceled. The description also serves as the
 * name, while the title, slug and code come from the primary network. Most episode-oriented
 * members return null or zero, or do nothing. The play link is resolved in two steps:
 * getSsdaiPlayLinkTemplate finds the link whose rel names the network's code, and getSsdaiPlayLink
 * expands that URI template with ad values fetched from the ServiceContainer.
 */
package com.veltavo.discoverygo.models.api;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.damnhandy.uri.template.UriTemplate;
import com.veltavo.ServiceContainer;
import com.veltavo.api.interfaces.AdConfig;
import com.veltavo.discoverygo.DiscoveryApplication;
import com.veltavo.discoverygo.models.api.base.ContentModel;
import com.veltavo.discoverygo.models.api.interfaces.IVideoContentModel;
import com.veltavo.discoverygo.util.AdUrlBuilder;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.models.api.Marker;
import com.veltavo.models.api.NetworkInfo;
import com.veltavo.models.api.ParentalControlInfo;
import com.veltavo.models.interfaces.api.IDescription;
import com.veltavo.models.interfaces.api.IGenre;
import com.veltavo.models.interfaces.api.IImageContainer;
import com.veltavo.models.interfaces.api.ILicense;
import com.veltavo.models.interfaces.api.ILink;
import com.veltavo.models.interfaces.api.IMarker;
import com.veltavo.models.interfaces.api.IParentalControlInfo;
import com.veltavo.models.interfaces.api.ISeason;
import com.veltavo.models.interfaces.api.IShow;
import com.veltavo.models.interfaces.api.ISubgenre;

import java.util.List;

public class LiveStream extends ContentModel implements IVideoContentModel {

    private static final String TAG = TagUtils.getTag(LiveStream.class);
    /**
     * Stored as one byte in a Parcel: 1 for true, 0 for false.
     */
    private boolean authenticated;
    private String description;
    /**
     * Not parceled; it is set each time expandSsdaiURI runs, so it holds a value only after a play
     * link has been built.
     */
    private AdConfig config;

    public static final Parcelable.Creator<LiveStream> CREATOR = new Parcelable.Creator<LiveStream>() {
        @Override
        public LiveStream createFromParcel(Parcel in) {
            return new LiveStream(in);
        }

        @Override
        public LiveStream[] newArray(int size) {
            return new LiveStream[size];
        }
    };

    /**
     * Reads the base fields, then the byte flag, then the description, matching the order of
     * writeToParcel.
     */
    protected LiveStream(Parcel in) {
        super(in);
        // Any non-zero byte counts as true.
        authenticated = in.readByte() != 0;
        description = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (authenticated ? 1 : 0));
        dest.writeString(description);
    }

    @Override
    public boolean isAuthenticated() {
        return authenticated;
    }

    @Override
    public void setNetworks(List<NetworkInfo> networks) {
        // not implemented for LiveStream.
    }

    @Override
    public void setImage(com.veltavo.models.api.Image image) {
        // not used for LiveStream.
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

    @Override
    public boolean isLiveVideo() {
        // Always true for this type; the duration and resume-position getters below all return 0.
        return true;
    }

    @Override
    public String getAdVideoId() {
        return null;
    }

    @Override
    public void setAdVideoId(String videoId) {

    }

    @Override
    public String getAdSiteSectionId() {
        return null;
    }

    @Override
    public long getDurationSeconds() {
        return 0;
    }

    @Override
    public long getDurationMilliseconds() {
        return 0;
    }

    @Override
    public float getResumePositionPercent() {
        return 0;
    }

    @Override
    public long getResumePositionSeconds() {
        return 0;
    }

    @Override
    public long getResumePositionMilliseconds() {
        return 0;
    }

    @Override
    public IDescription getDescription() {
        // Wraps the raw description string in a new SDK Description on every call.
        return new com.veltavo.models.api.Description(description);
    }

    @Override
    public String getPrimaryNetworkSlug() {
        // Null when there is no primary network.
        return getPrimaryNetwork() != null ? getPrimaryNetwork().getSlug() : null;
    }

    @Override
    public String getPrimaryNetworkCode() {
        // Unlike the slug, falls back to an empty string when there is no primary network.
        return getPrimaryNetwork() != null ? getPrimaryNetwork().getCode() : "";
    }

    @Override
    public String getShowName() {
        return null;
    }

    @Override
    public String getShowSlug() {
        return null;
    }

    @Override
    public String getName() {
        // The name is the stored description text, not the network name.
        return description;
    }

    @Override
    public String getTitle() {
        // The title is the primary network's name, or null when there is no network.
        return getPrimaryNetwork() != null ? getPrimaryNetwork().getName() : null;
    }

    @Override
    public String getSubTitle() {
        return null;
    }

    @Override
    public int getSeasonNumber() {
        return 0;
    }

    @Override
    public int getEpisodeNumber() {
        return 0;
    }

    @Override
    public IParentalControlInfo getParental() {
        return null;
    }

    @Override
    public List<String> getTags() {
        return null;
    }

    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public IShow getShow() {
        return null;
    }

    @Override
    public void setShow(com.veltavo.models.api.Show show) {

    }

    @Override
    public ISeason getSeason() {
        return null;
    }

    @Override
    public ILicense getLicense() {
        return null;
    }

    @Override
    public IMarker getProgress() {
        return null;
    }

    @Override
    public void setProgress(Marker progress) {

    }

    @Override
    public void setParental(ParentalControlInfo pc) {
        //intentionally blank
    }

    @Override
    public String getSsdaiPlayLinkTemplate() {
        // Builds the rel to match; for example, network code "abc" gives "ssdai_abc", and with no
        // primary network the rel is just "ssdai_".
        String linkRel = String.format("ssdai_%s", getPrimaryNetwork() == null ? "" : getPrimaryNetwork().getCode());
        String link = null;
        // Casts the inherited links to ILink so each rel can be compared; a null list yields no
        // match.
        List<? extends ILink> links = (List<? extends ILink>) getLinks();
        if(links != null) {
            for(ILink l : links) {
                // The first link whose rel equals linkRel wins, and any later duplicates are
                // ignored.
                if(l.getRel().equals(linkRel)) {
                    link = l.getHref();
                    break;
                }
            }
        }

        // An href that is empty or only whitespace is treated as absent, so callers get null
        // instead of a blank template.
        if(link != null && TextUtils.getTrimmedLength(link) == 0) {
            //this is just an empty string
            link = null;
        }

        return link;
    }

    @Override
    public String getSsdaiPlayLink() {
        // The template may be null; then there is no play link.
        String link = getSsdaiPlayLinkTemplate();
        if (link == null) {
            return null;
        }

        // Uses the application context from the DiscoveryApplication singleton because this model
        // holds no context of its own.
        Context c = DiscoveryApplication.getInstance().getApplicationContext();
        String expand = expandSsdaiURI(c, link);

        return expand;
    }

    private String expandSsdaiURI(Context context, String template) {
        config = ServiceContainer.getComponent(AdConfig.class);

        // Gathers the values to bind: the customer id, the network id as text, the profile, csid
        // from buildAdUrl for this stream, caid from getAdVideoId2, and key-value parameters,
        // which need the context.
        String adCustomerId = AdUrlBuilder.getAdCustomerId2(config);
        String adNetworkId = String.valueOf(AdUrlBuilder.getAdNetworkId2(config));
        String adProfile = AdUrlBuilder.getAdProfile2(config);
        String csid = AdUrlBuilder.buildAdUrl(this, config);
        String caid = AdUrlBuilder.getAdVideoId2(this);
        String keyVals = AdUrlBuilder.buildAdParams(context, config);

        // Each set binds a named template variable, and hlsVersion is fixed to "5"; expand then
        // produces the final URI string.
        UriTemplate uri = UriTemplate.fromTemplate(template);
        UriTemplate expand = uri
                .set("adCustomerId", adCustomerId)
                .set("adNetworkId", adNetworkId)
                .set("adProfile", adProfile)
                .set("adCsid", csid)
                .set("adCaid", caid)
                .set("adKeyValues", keyVals)
                .set("hlsVersion", "5");

        return expand.expand();
    }
}
