/*
 * Holds a Twitter username and hashtag, copied from any ITwitter or parceled as two strings.
 */
package com.veltavo.discoverygo.models.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.veltavo.models.interfaces.api.ITwitter;

public class Twitter implements Parcelable, ITwitter {
  private String username;
  private String hashtag;

  @Override
  public String getUsername() {
    return username;
  }

  @Override
  public String getHashtag() {
    return hashtag;
  }

  public Twitter() {}

  public Twitter(String username, String hashtag) {
    this.username = username;
    this.hashtag = hashtag;
  }

  /**
   * A null source leaves both fields null instead of failing, so an absent account can still be
   * wrapped.
   */
  public Twitter(ITwitter twitter) {
    if (twitter != null) {
      this.username = twitter.getUsername();
      this.hashtag = twitter.getHashtag();
    }
  }

  /**
   * Reads username and then hashtag, the same order writeToParcel writes them.
   */
  protected Twitter(Parcel in) {
    this.username = in.readString();
    this.hashtag = in.readString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.username);
    dest.writeString(this.hashtag);
  }

  public static final Parcelable.Creator<Twitter> CREATOR = new Parcelable.Creator<Twitter>() {
    public Twitter createFromParcel(Parcel source) {
      return new Twitter(source);
    }

    public Twitter[] newArray(int size) {
      return new Twitter[size];
    }
  };
}
