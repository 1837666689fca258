/*
 * Maps a Luna item to what one hero carousel slide needs. Art comes from the item's images map by
 * key, falling back to its imageUrl. The video's flags decide the badges, the lock and whether
 * playback is blocked.
 */
package com.veltavo.tve.ui.components.models

import androidx.annotation.StringRes
import com.veltavo.luna.data.models.ComponentItem
import com.veltavo.luna.data.models.LunaActionType
import com.veltavo.scigo.R

/**
 * An item of the hero carousel: its art, titles and call to action. A video's action plays it
 * ([actionType] with the play icon); a show's opens its page.
 */
class CarouselItemModel(
    val id: String,
    val type: LunaActionType?,
    val titleText: String,
    val titleImageUrl: String,
    val secondaryTitle: String,
    val description: String,
    val imageUrl: String?,
    val wideImageUrl: String?,
    @StringRes val ctaTextResId: Int,
    val actionType: LunaActionType?,
    val isCtaHidden: Boolean,
    val isLive: Boolean,
    val isNewBadge: Boolean,
    /** Not free to watch. */
    val isLocked: Boolean,
    val isFree: Boolean,
    /** The session may not play it. */
    val isBlocked: Boolean
) {
    companion object {
        fun from(item: ComponentItem): CarouselItemModel {
            // Without a video, isLive, isNewBadge, isLocked, isFree and isBlocked are all false,
            // because each compares a nullable value with a literal.
            val video = item.video
            // Only an item of type Video gets Watch Now and the icon action; any other type, null
            // included, gets Explore Show and no action, and a null type also hides the call to
            // action.
            val isVideo = item.type == LunaActionType.Video
            // Missing strings become empty, so an item with no "logo" image gets an empty
            // titleImageUrl, while the two image URLs stay nullable.
            return CarouselItemModel(
                id = item.id,
                type = item.type,
                titleText = item.title.orEmpty(),
                titleImageUrl = item.images["logo"].orEmpty(),
                secondaryTitle = video?.seriesInfo?.name.orEmpty(),
                description = item.description.orEmpty(),
                imageUrl = item.images["poster"] ?: item.imageUrl,
                wideImageUrl = item.images["default"] ?: item.imageUrl,
                ctaTextResId = if (isVideo) R.string.watch_now else R.string.explore_show,
                actionType = if (isVideo) LunaActionType.IconAction else null,
                isCtaHidden = item.type == null,
                isLive = video?.isLive == true,
                isNewBadge = video?.isNew == true,
                isLocked = video?.isFree == false,
                isFree = video?.isFree == true,
                isBlocked = video?.playbackAllowed == false
            )
        }
    }
}
