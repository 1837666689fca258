/*
 * Models a subgenre as ContentModel data plus a Genre built from the same source. Image, alternate
 * images, logo and social URL are all forwarded to that genre. Parceling adds the genre after the
 * ContentModel part.
 */
package com.veltavo.discoverygo.models.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.veltavo.discoverygo.models.api.base.ContentModel;
import com.veltavo.models.interfaces.api.IImageContainer;
import com.veltavo.models.interfaces.api.ILogo;
import com.veltavo.models.interfaces.api.ISubgenre;

import java.util.List;

public class Subgenre extends ContentModel implements ISubgenre {
  private Genre genre;

  public Genre getGenre() {
    return genre;
  }

  public Subgenre() {}

  public Subgenre(ISubgenre subgenre) {
    super(subgenre);
    // Passes the subgenre itself to Genre's constructor, so the genre is built from the same
    // source data.
    this.genre = new Genre(subgenre);
  }

  protected Subgenre(Parcel in) {
    super(in);
    this.genre = (Genre) in.readValue(Genre.class.getClassLoader());
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeValue(this.genre);
  }

  public static final Parcelable.Creator<Subgenre> CREATOR = new Parcelable.Creator<Subgenre>() {
    @Override
    public Subgenre createFromParcel(Parcel source) {
      return new Subgenre(source);
    }

    @Override
    public Subgenre[] newArray(int size) {
      return new Subgenre[size];
    }
  };

  @Override
  public void setImage(com.veltavo.models.api.Image image) {
    getGenre().setImage(image);
  }

  @Override
  public List<? extends IImageContainer> getAlternateImages() {
    return getGenre().getAlternateImages();
  }

  @Override
  public ILogo getLogo() {
    return getGenre().getLogo();
  }

  @Override
  public String getSocialUrl() {
    return getGenre().getSocialUrl();
  }
}
