/*
 * Holds the app's optional feature settings, one nullable block per feature plus a list of
 * entitlement page strings and one boolean, and lets Android flatten them into a Parcel and
 * rebuild them. writeToParcel and the Parcel constructor form a pair that must walk the fields in
 * the same order. Each nested object is written as an int presence marker (0 for null, 1 for
 * present) followed by that object's own parcel data. The CREATOR companion is the entry point the
 * framework uses to read an instance back, and it forwards straight to the Parcel constructor.
 */
package com.veltavo.tve.data.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Every property defaults to null, or false for enableAuthMigration, so FeaturesConfig() with no
 * arguments is a valid instance where no feature block is set. Because this is a data class,
 * equals and copy compare and copy all of these properties.
 */
data class FeaturesConfig(
    val a9: A9? = null,
    val muxAnalytics: MuxAnalytics? = null,
    val freewheel: Freewheel? = null,
    val search: Search? = null,
    val suspendServerBeaconing: SuspendServerBeaconing? = null,
    val welcomePage: WelcomePage? = null,
    val entitlementPages: List<String>? = null,
    val nielsen: Nielsen? = null,
    val openMeasurement: OpenMeasurement? = null,
    val errorReporting: ErrorReporting? = null,
    val pageItemsPagination: PageItemsPaginationFeature? = null,
    val logging: LoggingConfig? = null,
    val asyncCollections: AsyncCollections? = null,
    val branchio: Branchio? = null,

    val enableAuthMigration: Boolean = false,

    val comScore: ComScore? = null,
    val kantar: Kantar? = null,
    val urls: Urls? = null,
    val googlePal: GooglePal? = null,
    val brightline: Brightline? = null,
    val oneTrust: OneTrustFeature? = null,
    val heroCarousel: HeroCarousel? = null,
    val liveTVTile: FireTVLiveChannelConfig? = null,
    val qrCodeActivationURL: QRCodeActivationUrl? = null,
    val pictureInPictureMode: PictureInPictureMode? = null,
    val mylistRailConfig: MyListRailConfig? = null,
    val brazeSonicConfig: BrazeSonicConfig? = null,
    val toolTip: ToolTipFeature? = null,
    val badges: Badges? = null,
    val continueWatchingRemoval: ContinueWatchingRemoval? = null,
    val prismJS: PrismJS? = null,
) : Parcelable {
    /**
     * Arguments are read by position, so their order must match both the primary constructor's
     * parameter order and the write order in writeToParcel. For example, if a9 was null the first
     * readInt returns 0, a9 becomes null, and the next readInt is muxAnalytics's marker. A field
     * added or reordered in only one of the three places shifts the stream, and every later field
     * is then read from the wrong bytes.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else A9.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else MuxAnalytics.createFromParcel(
            parcel
        ),
        if (parcel.readInt() == 0) null else Freewheel.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else Search.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else SuspendServerBeaconing.CREATOR.createFromParcel(
            parcel
        ),
        if (parcel.readInt() == 0) null else WelcomePage.CREATOR.createFromParcel(parcel),
        parcel.createStringArrayList(),
        if (parcel.readInt() == 0) null else Nielsen.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else OpenMeasurement.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else ErrorReporting.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else PageItemsPaginationFeature.createFromParcel(
            parcel
        ),
        if (parcel.readInt() == 0) null else LoggingConfig.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else AsyncCollections.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else Branchio.CREATOR.createFromParcel(parcel),
        parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else ComScore.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else Kantar.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else Urls.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else GooglePal.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else Brightline.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else OneTrustFeature.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else HeroCarousel.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else FireTVLiveChannelConfig.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else QRCodeActivationUrl.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else PictureInPictureMode.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else MyListRailConfig.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else BrazeSonicConfig.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else ToolTipFeature.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else Badges.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else ContinueWatchingRemoval.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else PrismJS.createFromParcel(parcel),
    ) {
    }

    /**
     * Writes fields in constructor order. Each nullable block gets a 0 or 1 marker before its
     * contents so the reader knows whether to call that type's creator. The flags value is passed
     * unchanged to every nested writeToParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // a9 is a val, so after this null check Kotlin smart-casts it to non-null in the else
        // branch without needing !!.
        if (a9 == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            a9.writeToParcel(parcel, flags)
        }
        if (muxAnalytics == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            muxAnalytics.writeToParcel(parcel, flags)
        }
        if (freewheel == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            freewheel.writeToParcel(parcel, flags)
        }
        if (search == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            search.writeToParcel(parcel, flags)
        }
        if (suspendServerBeaconing == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            suspendServerBeaconing.writeToParcel(parcel, flags)
        }
        if (welcomePage == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            welcomePage.writeToParcel(parcel, flags)
        }
        // No separate marker is written here. For a null list, writeStringList records a length of
        // -1, and createStringArrayList in the constructor turns that back into null. An empty
        // list therefore comes back empty, not null.
        parcel.writeStringList(entitlementPages)
        if (nielsen == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            nielsen.writeToParcel(parcel, flags)
        }
        if (openMeasurement == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            openMeasurement.writeToParcel(parcel, flags)
        }
        if (errorReporting == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            errorReporting.writeToParcel(parcel, flags)
        }
        if (pageItemsPagination == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            pageItemsPagination.writeToParcel(parcel, flags)
        }
        if (logging == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            logging.writeToParcel(parcel, flags)
        }
        if (asyncCollections == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            asyncCollections.writeToParcel(parcel, flags)
        }
        if (branchio == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            branchio.writeToParcel(parcel, flags)
        }
        // The boolean is stored as an int. The constructor reads it as readInt() != 0, so 1
        // becomes true and 0 becomes false.
        parcel.writeInt(if (enableAuthMigration) 1 else 0)

        // comScore comes right after the boolean, matching its place in the constructor. Moving
        // the boolean would misalign every block after it.
        if (comScore == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            comScore.writeToParcel(parcel, flags)
        }
        if (kantar == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            kantar.writeToParcel(parcel, flags)
        }
        if (urls == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            urls.writeToParcel(parcel, flags)
        }
        if (googlePal == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            googlePal.writeToParcel(parcel, flags)
        }
        if (brightline == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            brightline.writeToParcel(parcel, flags)
        }
        if (oneTrust == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            oneTrust.writeToParcel(parcel, flags)
        }
        if (heroCarousel == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            heroCarousel.writeToParcel(parcel, flags)
        }
        if (liveTVTile == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            liveTVTile.writeToParcel(parcel, flags)
        }
        if (qrCodeActivationURL == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            qrCodeActivationURL.writeToParcel(parcel, flags)
        }
        if (pictureInPictureMode == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            pictureInPictureMode.writeToParcel(parcel, flags)
        }
        if (mylistRailConfig == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            mylistRailConfig.writeToParcel(parcel, flags)
        }
        if (brazeSonicConfig == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            brazeSonicConfig.writeToParcel(parcel, flags)
        }
        if (toolTip == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            toolTip.writeToParcel(parcel, flags)
        }
        if (badges == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            badges.writeToParcel(parcel, flags)
        }
        if (continueWatchingRemoval == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            continueWatchingRemoval.writeToParcel(parcel, flags)
        }
        // prismJS is the last value written, and it is also the last value the constructor reads.
        // Any new field must be appended in the same position on both sides.
        if (prismJS == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            prismJS.writeToParcel(parcel, flags)
        }
    }

    /**
     * Always reports no special contents. The nested writeToParcel calls do not affect this value.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion object CREATOR makes Kotlin emit a static CREATOR field. Android looks
     * for that field when it recreates Parcelable objects, for example from an Intent or Bundle.
     */
    companion object CREATOR : Parcelable.Creator<FeaturesConfig> {
        /**
         * Delegates to the Parcel constructor, which reads the parcel from its current position.
         * The caller must therefore position the parcel at the start of this object's data.
         */
        override fun createFromParcel(parcel: Parcel): FeaturesConfig {
            return FeaturesConfig(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null. The framework fills these
         * slots itself when it unparcels arrays of this type.
         */
        override fun newArray(size: Int): Array<FeaturesConfig?> {
            return arrayOfNulls(size)
        }
    }

}
