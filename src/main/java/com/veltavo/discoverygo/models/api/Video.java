/*
 * Holds one on-demand video's metadata and derives display text, resume position and an
 * ad-stitched play link from it. It can be built by copying any IVideo, by Gson from JSON, or from
 * a Parcel, and it serializes back to the last two. Display helpers combine season, episode,
 * duration, rating, premiere and licence-expiry data into strings. Resume helpers read a stored
 * progress marker and cache it on the object on first lookup. The play link is the
 * network-specific SSDAI template expanded with ad parameters from AdConfig and AdUrlBuilder.
 */
package com.veltavo.discoverygo.models.api;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.annimon.stream.Stream;
import com.damnhandy.uri.template.UriTemplate;
import com.veltavo.ServiceContainer;
import com.veltavo.api.interfaces.AdConfig;
import com.veltavo.network.GsonUtility;
import com.veltavo.discoverygo.DiscoveryApplication;
import com.veltavo.discoverygo.cache.WatchedVideosCache;
import com.veltavo.discoverygo.mycontent.MyVideosManagerHub;
import com.veltavo.discoverygo.models.api.base.ContentModel;
import com.veltavo.discoverygo.models.api.interfaces.IVideoContentModel;
import com.veltavo.discoverygo.util.AdUrlBuilder;
import com.veltavo.discoverygo.util.DateUtils;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.models.api.Marker;
import com.veltavo.models.api.NetworkInfo;
import com.veltavo.models.api.ParentalControlInfo;
import com.veltavo.models.enums.TypeEnum;
import com.veltavo.models.interfaces.ISerializable;
import com.veltavo.models.interfaces.api.IDescription;
import com.veltavo.models.interfaces.api.IImageContainer;
import com.veltavo.models.interfaces.api.ILicense;
import com.veltavo.models.interfaces.api.ILink;
import com.veltavo.models.interfaces.api.IMarker;
import com.veltavo.models.interfaces.api.ISeason;
import com.veltavo.models.interfaces.api.IShow;
import com.veltavo.models.interfaces.api.IVideo;
import com.veltavo.scigo.R;

import java.io.Reader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class Video extends ContentModel implements IVideoContentModel, ISerializable<Video> {

  /**
   * Set to this object by the copy constructor; toJson and writeToParcel drop that self-reference
   * so serialization does not loop back into the same object.
   */
  public Video item;
  private boolean autoPlayed;
  private boolean continuousPlayed;
  /**
   * Lazily built by getSeasonEpisodeNumbers and then reused; null means not yet computed, while an
   * empty string is a cached result.
   */
  private String seasonEpisodeNumbers;
  private Description description;
  private int episodeNumber;
  private Boolean authenticated;
  private String airDate;
  /**
   * Stored in seconds; getDurationSeconds returns it as is and getDurationMilliseconds scales it
   * by 1000.
   */
  private long duration;
  private Facebook facebook;
  private StoreInfo storeinfo;
  private Show show;
  private Season season;
  private Parental parental;
  /**
   * Filled either from the copied source or on the first resume lookup that finds a stored marker,
   * after which later lookups skip the marker manager.
   */
  private Marker progress;
  private List<String> tags;
  private License license;
  private List<Genre> genres;
  private List<Subgenre> subgenres;
  private String adVideoId;
  private String socialUrl;
  private boolean isLatest;
  private List<Category> categories;
  private static final String TAG = TagUtils.getTag(Video.class);

  /**
   * Reassigned from the service container on every SSDAI expansion, so it reflects the
   * configuration current at that call.
   */
  private AdConfig config;
  /**
   * When true and the application reports itself enabled, the SSDAI link uses the application's
   * csid instead of one built for this video.
   */
  private boolean mIsRoadBlockInitiated;

  @Override
  public List<Genre> getGenres() {
    return genres;
  }

  @Override
  public List<Subgenre> getSubgenres() {
    return subgenres;
  }

  public boolean getIsLatest() {
    return isLatest;
  }

  public void setIsLatest(boolean isLatest) {
    this.isLatest = isLatest;
  }

  @Override
  public IDescription getDescription() {
    return description;
  }
  
  public String getAirDate() {
    return airDate;
  }

  public Facebook getFacebook() {
    return facebook;
  }

  @Override
  public IShow getShow() {
    return show;
  }

  @Override
  public void setShow(com.veltavo.models.api.Show show) {
    this.show = new Show(show);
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
    return progress;
  }

  @Override
  public void setProgress(Marker progress) {
    this.progress = progress;
  }

  @Override
  public void setParental(ParentalControlInfo parental) {
    this.parental = new Parental(parental);
  }

  @Override
  public Parental getParental() {
    return parental;
  }

  @Override
  public List<String> getTags() {
    return tags;
  }
  
  @Override
  public int getDuration() {
    // Narrows the stored long to int, so only durations that fit in an int come back unchanged.
    return (int) duration;
  }

  @Override
  public String getSocialUrl() {
    return socialUrl;
  }
  
  public List<Category> getCategories() {
    return categories;
  }

  public void setIsRoadBlockInitiated(boolean isRoadBlockInitiated) {
    mIsRoadBlockInitiated = isRoadBlockInitiated;
  }
  
  public String getSeasonEpisodeNumbers() {
    // Computed once; later changes to season, episode or type do not alter the cached text.
    if (null == seasonEpisodeNumbers) {
      final StringBuilder sb = new StringBuilder();
      final TypeEnum type = getTypeEnum();

      // Season text applies to EPISODE and EXTRA types, and episode text to LIMITED and EPISODE,
      // so only an EPISODE can show both.
      if ((getSeasonNumber() > 0) && (type == TypeEnum.EPISODE || type == TypeEnum.EXTRA)) {
        sb.append(String.format("%s %d", DiscoveryApplication.getInstance().getString(R.string.season), getSeasonNumber()));
      }

      // Example: an EPISODE in season 2, episode 5 gives "<season text> 2 • <episode text> 5"; a
      // LIMITED item with season 0 gives only the episode part, without a leading separator.
      if ((getEpisodeNumber() > 0) && (type == TypeEnum.LIMITED || type == TypeEnum.EPISODE)) {
        if (sb.length() > 0) {
          sb.append(" \u2022 ");
        }

        sb.append(String.format("%s %d", DiscoveryApplication.getInstance().getString(R.string.episode), getEpisodeNumber()));
      }

      seasonEpisodeNumbers = sb.toString().trim();
    }

    return seasonEpisodeNumbers;
  }
  
  public Video() {
  }

  public Video(IVideo clone) {
    // Copies the source field by field, wrapping nested objects in this package's own model types
    // rather than keeping the source's instances.
    super(clone);

    this.description = new Description(clone.getDescription());
    this.episodeNumber = clone.getEpisodeNumber();
    this.authenticated = clone.isAuthenticated();
    // The air date is taken from the first network, so the source must have at least one network.
    this.airDate = new Network(clone.getNetworks().get(0)).getAirDate().toString();
    this.duration = clone.getDuration();
    this.tags = clone.getTags();

    IShow cloneShow = clone.getShow();
    // Facebook, store info and show are copied only when the source has a show; otherwise they
    // stay null.
    if (cloneShow != null) {
      this.facebook = new Facebook(cloneShow.getFacebook());
      this.storeinfo = new StoreInfo(cloneShow.getStoreInfo());
      this.show = new Show(cloneShow);
    }
    
    this.season = new Season(clone.getSeason());
    this.parental = new Parental(clone.getParental());
    this.progress = (Marker) clone.getProgress();
    this.license = new License(clone.getLicense());
    
    // Genre and subgenre lists are always non-null afterwards, empty when the source has none.
    final ArrayList<Genre> gen = new ArrayList<>();
    if (null != clone.getGenres()) {
      Stream.of(clone.getGenres()).forEach( genre -> gen.add(new Genre(genre)));
    }
    this.genres = gen;
    
    final ArrayList<Subgenre> sgen = new ArrayList<>();
    if (null != clone.getSubgenres()) {
      Stream.of(clone.getSubgenres()).forEach( subgenre -> sgen.add(new Subgenre(subgenre)));
    }
    this.subgenres = sgen;
    
    this.adVideoId = clone.getAdVideoId();
    this.socialUrl = clone.getSocialUrl();

    this.item = this;
  }
  
  /**
   * Returns HTML-coloured text for the licence end date, or an empty string when the date is null
   * or more than 28 days away.
   */
  public String getExpirationDate(Context context, Date date) {

    if(null != date) {

      Date currentDate = new java.util.Date();

      Calendar c = Calendar.getInstance();
      c.setTime(date);
      // c marks the start of the warning window, 28 days before the end date; for an end date of
      // 31 March it is 3 March.
      c.add(Calendar.DATE, -28);

      // A past end date shows the expired label with the date formatted as MM/dd/yy; a date inside
      // the window shows the expires label with a relative day.
      if (currentDate.after(date)) {
        return String.format("<font color=\"%s\">%s %s</font>", context.getString(R.color.expired_video_color_text), context.getString(R.string.expired), DateUtils.formatDate(date, "MM/dd/yy"));
      } else if (currentDate.after(c.getTime())) { // Expires within 4 weeks
        return String.format("<font color=\"%s\">%s %s</font>", context.getString(R.color.expired_video_color_text), context.getString(R.string.expires), DateUtils.formatRelativeDay(context, date));
      }

    }

    return "";
  }

  public String getWideDetails(Context context) {
    StringBuilder wideDescription = new StringBuilder();
    // Duration is shown in whole minutes; 2700 seconds becomes "45 " followed by the upper-cased
    // minutes label and a period.
    wideDescription.append(String.format("%d %s.", TimeUnit.SECONDS.toMinutes(getDurationSeconds()), context.getString(R.string.min).toUpperCase()));
    wideDescription.append("  |  ");
    // Requires parental and licence data to be present, because their getters are dereferenced
    // without a null check.
    wideDescription.append(getParental().getRating());
    Network primaryNetwork = getPrimaryNetwork();
    if (null != primaryNetwork) {
      // The premiere segment is added only when a primary network exists and its air date formats
      // to a non-null string.
      String premiered = DateUtils.formatDateString(primaryNetwork.getAirDate().toString(), context.getString(R.string.airdate_format));
      if (null != premiered) {
        wideDescription.append("  |  " + context.getString(R.string.premiered).toUpperCase() + " " + premiered);
      }
    }

    String expiration = getExpirationDate(context, getLicense().getEndDate());
    // The separator is added only when expiry text follows, so no trailing bar appears for videos
    // not near expiry.
    if (expiration.length() > 0) {
      wideDescription.append("  |  ");
    }

    wideDescription.append(expiration);
    return wideDescription.toString();
  }

  @Override
  public boolean isLiveVideo() {
    return false;
  }

  @Override
  public boolean isAuthenticated() {
    // A missing authenticated value counts as not authenticated.
    return authenticated != null && authenticated;
  }

  @Override
  public void setNetworks(List<NetworkInfo> networks) {
    List<Network> myNetworks = new ArrayList<>();
    // Each SDK network is converted with Network.fromSdk and cast to this package's Network type
    // before being stored through the base class.
    Stream.of(networks).forEach(network -> myNetworks.add((Network) Network.fromSdk(network)));
    super.setDomainNetworks(myNetworks);
  }

  @Override
  public List<? extends IImageContainer> getAlternateImages() {
    return null;
  }

  @Override
  public String getAdVideoId() {
    return adVideoId;
  }

  @Override
  public void setAdVideoId(String adVideoId) {

  }

  @Override
  public String getAdSiteSectionId() {
    // Lower-cases the primary network code and appends the show slug; code "ABC" and slug
    // "my-show" give "go/apps/abc/my-show", and with no primary network the code part is empty.
    return String.format("go/apps/%s/%s", getPrimaryNetworkCode().toLowerCase(), getShowSlug());
  }

  @Override
  public long getDurationSeconds() {
    return duration;
  }

  @Override
  public long getDurationMilliseconds() {
    return TimeUnit.SECONDS.toMillis(getDurationSeconds());
  }

  /**
   * Completion is a 0–100 value scaled to 0–1, so 45 becomes 0.45. The first stored marker is kept
   * on this object. When there is none, the watched-videos cache answers, and the markers are
   * looked up again on the next call.
   */
  @Override
  public float getResumePositionPercent() {
    if (getProgress() != null) {
      return getProgress().getCompletion() / 100f;
    } else {
      List<Marker> progressItems = MyVideosManagerHub.getMarkerManager().getMarkers(getId());
      if (progressItems != null && progressItems.size() > 0) {
        setProgress(progressItems.get(0));
        return getProgress().getCompletion() / 100f;
      } else {
        return WatchedVideosCache.getInstance().isWatched(getId()) ? 1 : 0;
      }
    }
  }

  @Override
  public long getResumePositionSeconds() {
    return TimeUnit.MILLISECONDS.toSeconds(getResumePositionMilliseconds());
  }

  @Override
  public long getResumePositionMilliseconds() {
    if (getProgress() != null) {
      // A marker in milliseconds is returned as is; any other unit is treated as seconds, so a
      // position of 90 becomes 90000 ms and getResumePositionSeconds then reports 90.
      return getProgress().getTimeUnit() == java.util.concurrent.TimeUnit.MILLISECONDS ? getProgress().getPosition() : getProgress().getPosition() * 1000L;
    } else {
      List<Marker> progressItems = MyVideosManagerHub.getMarkerManager().getMarkers(getId());
      if (progressItems != null && progressItems.size() > 0) {
        // Caches the first stored marker on this object, so the percent and position getters read
        // the same marker after either one has looked it up.
        setProgress(progressItems.get(0));
        return getProgress().getTimeUnit() == java.util.concurrent.TimeUnit.MILLISECONDS ? getProgress().getPosition() : getProgress().getPosition() * 1000L;
      } else {
        // With no marker the position is 0, even when the watched cache marks the video as fully
        // watched for the percent getter.
        return 0;
      }
    }
  }

  @Override
  public String getPrimaryNetworkSlug() {
    return getPrimaryNetwork() != null ? getPrimaryNetwork().getSlug() : null;
  }

  @Override
  public String getPrimaryNetworkCode() {
    return getPrimaryNetwork() != null ? getPrimaryNetwork().getCode() : "";
  }

  @Override
  public String getShowName() {
    return getShow() != null ? getShow().getName() : getName();
  }

  @Override
  public String getShowSlug() {
    return getShow() != null ? getShow().getSlug() : null;
  }

  @Override
  public String getTitle() {
    return getShow() != null ? getShow().getName() : null;
  }

  @Override
  public String getSubTitle() {
    return getName();
  }

  @Override
  public int getSeasonNumber() {
    return getSeason() != null ? getSeason().getNumber() : 0;
  }

  @Override
  public int getEpisodeNumber() {
    return episodeNumber;
  }

  @Override
  public String getSsdaiPlayLinkTemplate() {
    String ssdaiLinkTemplate = null;

    // The wanted link relation is "ssdai_" plus the primary network code, for example "ssdai_abc";
    // with no primary network it is just "ssdai_".
    String ssdaiNetworkCode = String.format("ssdai_%s", getPrimaryNetwork() == null ? "" : getPrimaryNetwork().getCode());

    final List<ILink> linksList = (List<ILink>)this.getLinks();

    if (null != linksList) {

      for (ILink link : linksList) {
        // The first link whose relation matches wins, and later matches are ignored.
        if (link.getRel().equals(ssdaiNetworkCode)) {
          ssdaiLinkTemplate = link.getHref();
          break;
        }
      }
    }

    // A template made only of whitespace is treated the same as no template.
    if (ssdaiLinkTemplate != null && TextUtils.getTrimmedLength(ssdaiLinkTemplate) == 0) {
      ssdaiLinkTemplate = null;
    }

    return ssdaiLinkTemplate;
  }

  @Override
  public String getSsdaiPlayLink() {
    String ssdaiLinkTemplate = getSsdaiPlayLinkTemplate();
    // Without a usable template there is no SSDAI link, and no ad configuration is fetched.
    if (ssdaiLinkTemplate == null) {
      return null;
    }
    Context context = DiscoveryApplication.getInstance().getApplicationContext();
    return expandSsdaiURI(context, ssdaiLinkTemplate);
  }

  private String expandSsdaiURI(Context context, String ssdaiLinkTemplate) {
    String expandedURI;

    config = ServiceContainer.getComponent(AdConfig.class);

    // The csid is built from this video and the current ad configuration, then possibly replaced
    // by the application's csid when a roadblock has been started.
    String adCsid = AdUrlBuilder.buildAdUrl(this, config);

    if (DiscoveryApplication.isEnabled() && mIsRoadBlockInitiated) {
      adCsid = DiscoveryApplication.getFwCsid();
    }

    // Fills the template's variables from the ad configuration and this video; hlsVersion is
    // always "5", and adSssb is 1 only when VOD beaconing is not suspended.
    UriTemplate uriTemplate = UriTemplate.fromTemplate(ssdaiLinkTemplate)
        .set("adCustomerId", AdUrlBuilder.getAdCustomerId2(config))
        .set("adNetworkId", AdUrlBuilder.getAdNetworkId2(config))
        .set("adProfile", AdUrlBuilder.getAdProfile2(config))
        .set("adCsid", adCsid)
        .set("adCaid", AdUrlBuilder.getAdVideoId2(this))
        .set("adKeyValues", AdUrlBuilder.buildAdParams(context, config))
        .set("hlsVersion", "5")
        .set("adSssb", !config.isVodBeaconingSuspended() ? 1 : null);

    expandedURI = uriTemplate.expand();

    return expandedURI;

  }

  @Override
  public void setImage(com.veltavo.models.api.Image image) {
  }

  @Override
  public String toJson() {
    Video savedItem = item;
    // Clears the self-reference only for the duration of serialization, so Gson does not follow
    // item back into this same object.
    if (savedItem == this) {
      item = null;
    }
    try {
      return GsonUtility.getGson().toJson(this);
    } finally {
      // Restores item even when Gson throws, so the object is left as it was.
      item = savedItem;
    }
  }

  @Override
  public Video fromJson(String json) {
    return GsonUtility.getGson().fromJson(json, Video.class);
  }

  @Override
  public Video fromJson(Reader reader) {
    return GsonUtility.getGson().fromJson(reader, Video.class);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Fields are written in a fixed order that the Parcel constructor reads back in the same
    // order; adding or moving a field requires changing both places together.
    super.writeToParcel(dest, flags);
    dest.writeValue(this.description);
    dest.writeValue(this.episodeNumber);
    // A null authenticated value is written as 0, so after unparcelling it reads back as a
    // non-null false.
    dest.writeByte(authenticated != null && authenticated ? (byte) 1 : 0);
    dest.writeString(this.airDate);
    dest.writeValue(this.duration);
    dest.writeValue(this.facebook);
    dest.writeValue(this.storeinfo);
    dest.writeValue(this.show);
    dest.writeValue(this.season);
    dest.writeValue(this.parental);
    dest.writeValue(this.license);
    dest.writeList(this.genres);
    dest.writeList(this.subgenres);
    dest.writeString(this.adVideoId);
    dest.writeString(this.socialUrl);
    dest.writeByte(isLatest ? (byte) 1 : 0);
    dest.writeByte(autoPlayed ? (byte) 1 : 0);
    dest.writeByte(continuousPlayed ? (byte) 1 : 0);
    dest.writeList(this.categories);
    // A self-referencing item is written as null, so the unparcelled copy has a null item rather
    // than one that points at itself.
    dest.writeValue(this.item == this ? null : this.item);
  }

  protected Video(Parcel in) {
    super(in);
    this.description = (Description) in.readValue(Description.class.getClassLoader());
    // The episode number was written as a boxed Integer through writeValue, so it is read back the
    // same way and unboxed.
    this.episodeNumber = (Integer) in.readValue(Integer.class.getClassLoader());
    this.authenticated = in.readByte() == 1;
    this.airDate = in.readString();
    this.duration = (Long) in.readValue(Long.class.getClassLoader());
    this.facebook = (Facebook) in.readValue(Facebook.class.getClassLoader());
    this.storeinfo = (StoreInfo) in.readValue(StoreInfo.class.getClassLoader());
    this.show = (Show) in.readValue(Show.class.getClassLoader());
    this.season = (Season) in.readValue(Season.class.getClassLoader());
    this.parental = (Parental) in.readValue(Parental.class.getClassLoader());
    this.license = (License) in.readValue(License.class.getClassLoader());
    this.genres = new ArrayList<Genre>();
    in.readList(this.genres, Genre.class.getClassLoader());
    this.subgenres = new ArrayList<Subgenre>();
    in.readList(this.subgenres, Subgenre.class.getClassLoader());
    this.adVideoId = in.readString();
    this.socialUrl = in.readString();
    this.isLatest = in.readByte() == 1;
    this.autoPlayed = in.readByte() != 0;
    this.continuousPlayed = (in.readByte() != 0);
    this.categories = new ArrayList<Category>();
    in.readList(this.categories, Category.class.getClassLoader());
    // Reads the item written last by writeToParcel, which is null when the source referred to
    // itself.
    this.item = (Video) in.readValue(Video.class.getClassLoader());
  }

  public static final Parcelable.Creator<Video> CREATOR = new Parcelable.Creator<Video>() {
    @Override
    public Video createFromParcel(Parcel source) {
      // Delegates to the protected Parcel constructor, which calls the base class constructor with
      // the Parcel first so the reads stay in the order the fields were written.
      return new Video(source);
    }

    @Override
    public Video[] newArray(int size) {
      return new Video[size];
    }
  };
}
