/*
 * Holds a show for the app on top of the shared ContentModel fields: text, social links, genres
 * and subgenres, store ids and alternate images. It can be built from any IShow, which copies a
 * subset of fields into this package's own model types, or rebuilt from a parcel. The parcel
 * carries only description, tunein, twitter, facebook, genres, subgenres, storeInfo and
 * alternateImages after the ContentModel part, so the other fields come back unset. Helpers give
 * an index letter for the name, pick an alternate image by type and fill a network id into a link.
 */
package com.veltavo.discoverygo.models.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.annimon.stream.Stream;
import com.veltavo.discoverygo.models.api.base.ContentModel;
import com.veltavo.discoverygo.models.api.interfaces.IContentModel;
import com.veltavo.models.api.NetworkInfo;
import com.veltavo.models.api.SocialMediaPage;
import com.veltavo.models.enums.TypeEnum;
import com.veltavo.models.interfaces.api.IImageContainer;
import com.veltavo.models.interfaces.api.IShow;
import com.veltavo.models.interfaces.api.ISocialMediaPage;

import java.util.ArrayList;
import java.util.List;

public class Show extends ContentModel implements IContentModel, IShow {
  private String about;
  private String callToAction;
  private String description;
  private String tunein;
  private Twitter twitter;
  private String status;
  private List<String> seriesIds;
  private Facebook facebook;
  private String imdbLink;
  private SocialMediaPage instagram;
  private String socialUrl;
  private List<Genre> genres;
  private List<Subgenre> subgenres;
  private StoreInfo storeInfo;
  private List<AlternateImage> alternateImages;
  private boolean authenticated;

  @Override
  public String getAbout() {
    return this.about;
  }

  @Override
  public String getCallToAction() {
    return this.callToAction;
  }

  @Override
  public String getDescription() {
    return description;
  }

  @Override
  public String getTunein() {
    return tunein;
  }

  @Override
  public Twitter getTwitter() {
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

  @Override
  public Facebook getFacebook() {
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
  public List<Genre> getGenres() {
    return genres;
  }

  @Override
  public List<Subgenre> getSubgenres() {
    return subgenres;
  }

  @Override
  public StoreInfo getStoreInfo() {
    return storeInfo;
  }

  @Override
  public boolean isAuthenticated() {
    return authenticated;
  }

  @Override
  public void setNetworks(List<NetworkInfo> networks) {
    // Each SDK NetworkInfo is turned into this package's Network before the list is handed to the
    // base class.
    List<Network> newNetworks = new ArrayList<>();
    Stream.of(networks).forEach(n -> newNetworks.add((Network) Network.fromSdk(n)));
    super.setDomainNetworks(newNetworks);
  }

  @Override
  public List<? extends IImageContainer> getAlternateImages() {
    return alternateImages;
  }

  @Override
  public void setImage(com.veltavo.models.api.Image image) {}

  @Override
  public String getSocialUrl() {
    return this.socialUrl;
  }

  public Show() {}

  /**
   * Only description, tunein, twitter, facebook, genres, subgenres, storeInfo and alternate images
   * are copied; about, callToAction, status, seriesIds and the other fields stay unset. Twitter
   * and StoreInfo accept a null source and leave their fields null. A null list from the source
   * becomes an empty list, so the three lists here are never null.
   */
  public Show(IShow show) {
    super(show);
    this.description = show.getDescription();
    this.tunein = show.getTunein();
    this.twitter = new Twitter(show.getTwitter());
    this.facebook = new Facebook(show.getFacebook());
    List<Genre> genres = new ArrayList<>();
    if (show.getGenres() != null) {
      Stream.of(show.getGenres()).forEach(genre -> genres.add(new Genre(genre)));
    }
    this.genres = genres;
    List<Subgenre> subgenres = new ArrayList<>();
    if (show.getSubgenres() != null) {
      Stream.of(show.getSubgenres()).forEach(sg -> subgenres.add(new Subgenre(sg)));
    }
    this.subgenres = subgenres;
    this.storeInfo = new StoreInfo(show.getStoreInfo());
    List<AlternateImage> alternateImages = new ArrayList<>();
    if (show.getAlternateImages() != null) {
      Stream.of(show.getAlternateImages()).forEach(a -> alternateImages.add(new AlternateImage(a)));
    }
    this.alternateImages = alternateImages;
  }

  /**
   * Reads fields in exactly the order writeToParcel writes them; changing one side alone misaligns
   * every later value.
   */
  protected Show(Parcel in) {
    super(in);
    this.description = in.readString();
    this.tunein = in.readString();
    this.twitter = (Twitter) in.readValue(Twitter.class.getClassLoader());
    this.facebook = (Facebook) in.readValue(Facebook.class.getClassLoader());
    this.genres = new ArrayList<Genre>();
    in.readList(this.genres, Genre.class.getClassLoader());
    this.subgenres = new ArrayList<Subgenre>();
    in.readList(this.subgenres, Subgenre.class.getClassLoader());
    this.storeInfo = (StoreInfo) in.readValue(StoreInfo.class.getClassLoader());
    this.alternateImages = new ArrayList<AlternateImage>();
    in.readList(this.alternateImages, Image.class.getClassLoader());
  }

  public static final Parcelable.Creator<Show> CREATOR = new Parcelable.Creator<Show>() {
    @Override
    public Show createFromParcel(Parcel source) {
      return new Show(source);
    }

    @Override
    public Show[] newArray(int size) {
      return new Show[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The ContentModel part goes first, matching super(in) in the parcel constructor.
    super.writeToParcel(dest, flags);
    dest.writeString(this.description);
    dest.writeString(this.tunein);
    dest.writeValue(this.twitter);
    dest.writeValue(this.facebook);
    dest.writeList(this.genres);
    dest.writeList(this.subgenres);
    dest.writeValue(this.storeInfo);
    dest.writeList(this.alternateImages);
  }

  /**
   * Gives the letter a show is indexed under: "alaska" yields 'A', and a leading digit, as in "90
   * Days", yields '#'. The name must be non-null and non-empty.
   */
  public char getCharacterRepresentative() {
    char firstChar = getName().toUpperCase().charAt(0);
    if (firstChar >= '0' && firstChar <= '9') {
      firstChar = '#';
    }
    return firstChar;
  }

  /**
   * Matches on the type's value string rather than on the enum itself and returns the first
   * match's image. It returns null when the list is null, empty or has no match.
   */
  public Image getAlternateImage(TypeEnum typeEnum) {
    if (this.alternateImages != null && this.alternateImages.size() != 0) {
      for (AlternateImage image : this.alternateImages) {
        if (image.getTypeEnum().getValue().equals(typeEnum.getValue())) {
          return image.getImage();
        }
      }
    }
    return null;
  }

  public String getShowPageHref(String href) {
    // Fills the {networkId} placeholder with the primary network's id, so "/shows/{networkId}"
    // with id "n1" becomes "/shows/n1". A null href comes back as null; a non-null one needs a
    // primary network.
    return href != null ?  href.replace("{networkId}", getPrimaryNetwork().getId()) : href;
  }

  public static IShow fromSdk(com.veltavo.models.api.Show show) {
    return new Show(show);
  }
}
