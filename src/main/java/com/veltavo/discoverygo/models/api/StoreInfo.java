/*
 * Holds a show's store ids for Google Play, iTunes and Amazon, each wrapped in an
 * InternalIdContainer, and carries them through parcels. A StoreInfo is either copied from any
 * IStoreInfo or read from a parcel, and any of the three store slots may be null.
 */
package com.veltavo.discoverygo.models.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.veltavo.models.interfaces.api.IIdContainer;
import com.veltavo.models.interfaces.api.IStoreInfo;

public class StoreInfo implements Parcelable, IStoreInfo {
  private InternalIdContainer googlePlay;
  private InternalIdContainer iTunes;
  private InternalIdContainer amazon;

  public StoreInfo() {}

  /**
   * A null source leaves all three ids null, and so does a missing store value.
   */
  public StoreInfo(IStoreInfo storeInfo) {
    if (storeInfo != null) {
      // Each store is copied only when present, because InternalIdContainer's copy constructor
      // reads the id straight off its argument.
      this.googlePlay = storeInfo.getGooglePlay() != null ? new InternalIdContainer(storeInfo.getGooglePlay()) : null;
      this.iTunes = storeInfo.getiTunes() != null ? new InternalIdContainer(storeInfo.getiTunes()) : null;
      this.amazon = storeInfo.getAmazon() != null ? new InternalIdContainer(storeInfo.getAmazon()) : null;
    }
  }

  public IIdContainer getGooglePlay() {
    return googlePlay;
  }

  public IIdContainer getiTunes() {
    return iTunes;
  }

  public IIdContainer getAmazon() {
    return amazon;
  }

  /**
   * googlePlay, iTunes and Amazon all travel through a parcel, in that order.
   */
  protected StoreInfo(Parcel in) {
    // readValue returns null for a slot that was written as null, so absent stores survive a round
    // trip.
    this.googlePlay = (InternalIdContainer) in.readValue(InternalIdContainer.class.getClassLoader());
    this.iTunes = (InternalIdContainer) in.readValue(InternalIdContainer.class.getClassLoader());
    this.amazon = (InternalIdContainer) in.readValue(InternalIdContainer.class.getClassLoader());
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Must stay in step with the parcel constructor, which reads the same three values.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.googlePlay);
    dest.writeValue(this.iTunes);
    dest.writeValue(this.amazon);
  }

  public static final Parcelable.Creator<StoreInfo> CREATOR = new Parcelable.Creator<StoreInfo>() {
    public StoreInfo createFromParcel(Parcel source) {
      return new StoreInfo(source);
    }

    public StoreInfo[] newArray(int size) {
      return new StoreInfo[size];
    }
  };

  /**
   * A holder for one id string. Its parcel form is just that string, and its copy constructor
   * needs a non-null source.
   */
  public static class InternalIdContainer implements Parcelable, IIdContainer {
    private String id;

    protected InternalIdContainer(IIdContainer idContainer) {
      this.id = idContainer.getId();
    }

    protected InternalIdContainer(Parcel in) {
      this.id = in.readString();
    }

    @Override
    public String getId() {
      return id;
    }

    @Override
    public void setId(String id) {
      // Unlike the store slots, the id can be changed after copying.
      this.id = id;
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(this.id);
    }

    public static final Parcelable.Creator<StoreInfo.InternalIdContainer> CREATOR = new Parcelable.Creator<StoreInfo.InternalIdContainer>() {
      public StoreInfo.InternalIdContainer createFromParcel(Parcel source) {
        return new StoreInfo.InternalIdContainer(source);
      }

      public StoreInfo.InternalIdContainer[] newArray(int size) {
        return new StoreInfo.InternalIdContainer[size];
      }
    };
  }
}
