/*
 * Wraps a settings response whose Entries hold version, Chromecast, store and affiliate data, and
 * answers app-level questions from it. Each getter walks from entries down to one nested part, so
 * it needs that whole chain to be present. isUpgradeRequired compares a built-in version string
 * with the required minimum, part by part. Parceling writes the ContentModel state first and then
 * entries, and the parcel constructor reads them back in that order.
 */
package com.veltavo.discoverygo.models.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.veltavo.discoverygo.async.AuthManager;
import com.veltavo.discoverygo.models.api.base.ContentModel;
import com.veltavo.discoverygo.models.api.settings.Entries;

import java.util.Map;

public class Settings extends ContentModel {

  private Entries entries;

  public Entries getEntries() {
    return entries;
  }

  public String getMinimumVersionRequired() {
    return getEntries().getVersion().getMinimumVersionRequired();
  }

  public String getChromecastAppId() throws Exception {
    return getEntries().getChromecastInfo().getApplicationID();
  }

  public String getDownloadUrl() {
    return getEntries().getStore().getDownloadUrl();
  }

  public String getAffiliateLink() {
    Entries entries = getEntries();
    Map<String, ?> logoUrls = entries.getAffiliates().getLogoMap();
    // The logo map is keyed per auth client: client id "abc" looks up "abc_logoUrl", and a missing
    // key yields null.
    String key = AuthManager.getInstance().mAuthClientId + "_logoUrl";
    return (String) logoUrls.get(key);
  }

  public boolean isUpgradeRequired() {
    // Letters and hyphens are removed so that only dotted numbers remain to split.
    String currentVersion = "2.12.1".replaceAll("[a-zA-Z-]", "");
    String requiredVersion = this.getMinimumVersionRequired();

    // No minimum version is set, so nothing blocks this one.
    if (requiredVersion == null || requiredVersion.isEmpty() || requiredVersion.trim().length() == 0) {
      return false;
    }

    String [] v1 = currentVersion.split("\\.");
    String [] v2 = requiredVersion.split("\\.");

    int i = 0;
    // Skips the leading parts both versions share, so i stops at the first differing part or at
    // the shorter length.
    while (i < v1.length && i < v2.length && v1[i].equals(v2[i])) {
      i++;
    }

    int versionsDiff;

    // Example: 2.12.1 against a required 2.13 stops at i = 1, where 12 < 13, so an upgrade is
    // required. A part that is not a number makes Integer.valueOf throw.
    if (i < v1.length && i < v2.length) {
      versionsDiff = Integer.valueOf(v1[i]).compareTo(Integer.valueOf(v2[i]));
      versionsDiff = Integer.signum(versionsDiff);
    } else {
      versionsDiff = Integer.signum(v1.length - v2.length);
    }

    return versionsDiff < 0;
  }

  public static final Parcelable.Creator<Settings> CREATOR = new Parcelable.Creator<Settings>() {
    @Override
    public Settings createFromParcel(Parcel source) {
      return new Settings(source);
    }

    @Override
    public Settings[] newArray(int size) {
      return new Settings[size];
    }
  };

  protected Settings(Parcel in) {
    super(in);
    this.entries = (Entries) in.readValue(Entries.class.getClassLoader());
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeValue(this.entries);
  }

}
