/*
 * An immutable model of an item for the item dialog, parcelled by Java serialization:
 * writeToParcel serializes the whole object and CREATOR reads it back with a cast. The @Transient
 * listener is skipped by serialization, so it comes back null. id defaults to contentId at
 * construction, but copy() keeps the old id unless id is passed as well. For example,
 * copy(contentId = "b") of a model built with contentId "a" still has id "a".
 */
package com.veltavo.tve.presentation.dialogs

import android.os.Parcel
import com.veltavo.luna.data.models.Entitlement
import android.os.Parcelable
import com.veltavo.luna.data.models.ContentKind
import com.veltavo.luna.data.models.NetworkInfo2
import com.veltavo.scigo.R
import com.veltavo.tve.ui.components.views.MyListButton
import java.io.Serializable

/**
 * What the item dialog shows of an item and does with it. The list listener stays in memory only:
 * a dialog restored from saved state has none.
 */
data class ItemInfoModel(
    val contentId: String? = null,
    val mediaId: String? = null,
    val title: String? = null,
    val subtitle: String? = null,
    val contentDescription: String? = null,
    val formattedAirDate: String? = null,
    val description: String? = null,
    val episodeInfo: String = "",
    val isLive: Boolean = false,
    val seasonInfo: String? = null,
    val networkInfo: NetworkInfo2? = null,
    val rating: String? = null,
    val durationText: String? = null,
    val thumbnailUrl: String? = null,
    val networkName: String? = null,
    val isMovie: Boolean = false,
    val genre: String? = null,
    val isPremium: Boolean = false,
    val parentTitle: String? = null,
    val isFree: Boolean = false,
    val isPlayable: Boolean = true,
    val isNew: Boolean = false,
    val myListButtonShouldUpdateUI: Boolean = true,
    @Transient val listChangeListener: MyListButton.ListChangeListener? = null,
    val removeFromContinueWatchingClick: Boolean = false,
    val shouldNavigate: Boolean = false,
    val fragmentListenerRequestKey: String = "",
    val relatedItems: List<String>? = null,
    val parentId: String? = null,
    val id: String? = contentId,
    val imageUrl: String? = null,
    val playUrl: String? = null,
    val isAvailable: Boolean = true,
    val kind: ContentKind = ContentKind.Episode,
    val primaryButtonTextRes: Int = R.string.watch_now,
    val primaryButtonIconRes: Int? = null,
    val contentUrl: String? = null,
    val isInMyList: Boolean = false,
    /** Whether the user's package lets them watch it. */
    val entitlement: Entitlement = Entitlement.Entitled,
) : Parcelable, Serializable {

    /** Opened from Continue Watching: a change of My List closes the dialog. */
    val isRemovable: Boolean
        get() = removeFromContinueWatchingClick

    // No file descriptors are written, so the content flags are 0.
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeSerializable(this)

    // Named CREATOR so that the class exposes the static CREATOR field that Android's Parcelable
    // machinery looks up.
    companion object CREATOR : Parcelable.Creator<ItemInfoModel> {
        // Expects the parcel to hold what writeToParcel wrote; any other object fails the cast
        // with ClassCastException.
        override fun createFromParcel(parcel: Parcel): ItemInfoModel = parcel.readSerializable() as ItemInfoModel

        override fun newArray(size: Int): Array<ItemInfoModel?> = arrayOfNulls(size)
    }
}
