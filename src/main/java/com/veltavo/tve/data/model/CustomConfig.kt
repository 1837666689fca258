/*
 * Parcelable bundle of eight optional configuration sections, each stored behind its own presence
 * marker. writeToParcel emits, for each section in constructor order, an int 0 for null or an int
 * 1 followed by that section's own parcel data. createFromParcel walks the same eight slots in the
 * same order, so the two methods must stay in step. Adding, removing or reordering a section in
 * one without the other shifts every later read onto the wrong bytes.
 */
package com.veltavo.tve.data.model

import android.os.Parcel
import android.os.Parcelable

data class CustomConfig(
    val features: FeaturesConfig? = null,
    val events: EventsConfig? = null,
    val authentication: AuthenticationConfig? = null,
    val navigation: NavigationConfig? = null,
    val versions: Versions? = null,
    val networkHubRail: NetworkHubRail? = null,
    val searchDboard: SearchDBoard? = null,
    val ssoGauthTokenRefresh: SSOGauthTokenRefresh? = null
): Parcelable {
    companion object CREATOR : Parcelable.Creator<CustomConfig> {
        override fun createFromParcel(parcel: Parcel): CustomConfig {
            // Arguments are evaluated in order, so each presence int is read right before the
            // section it guards, matching the write sequence below.
            return CustomConfig(
                if (parcel.readInt() == 0) null else {
                    FeaturesConfig.createFromParcel(parcel)
                },
                if (parcel.readInt() == 0) null else {
                    EventsConfig.createFromParcel(parcel)
                },
                if (parcel.readInt() == 0) null else {
                    AuthenticationConfig.CREATOR.createFromParcel(parcel)
                },
                if (parcel.readInt() == 0) null else {
                    NavigationConfig.createFromParcel(parcel)
                },
                if (parcel.readInt() == 0) null else {
                    Versions.CREATOR.createFromParcel(parcel)
                },
                if (parcel.readInt() == 0) null else {
                    NetworkHubRail.createFromParcel(parcel)
                },
                if (parcel.readInt() == 0) null else {
                    SearchDBoard.createFromParcel(parcel)
                },
                if (parcel.readInt() == 0) null else {
                    SSOGauthTokenRefresh.createFromParcel(parcel)
                }
            )
        }

        override fun newArray(size: Int): Array<CustomConfig?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Example: a config with only versions set writes 0, 0, 0, 0, 1, then the versions data, then
     * 0, 0, 0, and the reader recovers null for every other slot.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (features == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The flags passed in are forwarded unchanged to each nested section.
            features.writeToParcel(parcel, flags)
        }
        if (events == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            events.writeToParcel(parcel, flags)
        }
        if (authentication == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            authentication.writeToParcel(parcel, flags)
        }
        if (navigation == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            navigation.writeToParcel(parcel, flags)
        }
        if (versions == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            versions.writeToParcel(parcel, flags)
        }
        if (networkHubRail == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            networkHubRail.writeToParcel(parcel, flags)
        }
        if (searchDboard == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            searchDboard.writeToParcel(parcel, flags)
        }
        if (ssoGauthTokenRefresh == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            ssoGauthTokenRefresh.writeToParcel(parcel, flags)
        }
    }
}
