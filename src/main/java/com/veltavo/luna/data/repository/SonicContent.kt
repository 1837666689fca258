/*
 * Converts Sonic client models into Luna's Video and ComponentItem, as PageRepository and
 * NextVideoRepository use them for every response. A collection item becomes the first of show,
 * video, link or article that it holds. Its images are grouped by kind, and the first image of
 * each kind wins.
 */
package com.veltavo.luna.data.repository

import com.veltavo.luna.data.models.ComponentItem
import com.veltavo.luna.data.models.ContentType
import com.veltavo.luna.data.models.NetworkInfo2
import com.veltavo.luna.data.models.Video
import com.veltavo.sonicclient.model.SCollectionItem
import com.veltavo.sonicclient.model.SImage
import com.veltavo.sonicclient.model.SShow
import com.veltavo.sonicclient.model.SVideo

/** Sonic's content as the Luna models hold it. */

private const val LIVE = "LIVE"
/**
 * A video is free when any of its package names equals this, ignoring case. An empty package list
 * gives false, and no list at all leaves isFree null.
 */
private const val FREE_PACKAGE = "Free"

/** The images by kind, the first of each kind; an image without a kind is the default one. */
private fun List<SImage>?.byKind(): Map<String, String> = orEmpty()
    .mapNotNull { image -> image.src?.let { (image.kind ?: "default") to it } }
    .distinctBy { it.first }.toMap()

/**
 * Keeps only a show's id and name, so isFree stays null.
 */
private fun SShow.toNetworkInfo() = NetworkInfo2(id, name)

/**
 * isLive holds only for the exact upper-case type "LIVE", unlike PlaybackKind.from, which ignores
 * case. A show with an id makes the content type Series. The rating is the first content rating's
 * code, and the badge is the first badge's name. Images keep only those with a src, in their
 * order.
 */
fun SVideo.toVideo(): Video = Video(
    id = id,
    title = name,
    videoType = videoType,
    isLive = videoType == LIVE,
    channel = channel?.let { NetworkInfo2(it.id, it.name) },
    images = images.orEmpty().mapNotNull { image -> image.src?.let { Video.Image(it) } },
    seasonNumber = seasonNumber,
    episodeNumber = episodeNumber,
    contentType = show?.id?.let { ContentType.Series(it) } ?: ContentType.Other,
    seriesInfo = show?.toNetworkInfo(),
    description = description,
    isFree = packages?.any { it.equals(FREE_PACKAGE, ignoreCase = true) },
    playbackAllowed = playbackAllowed,
    isNew = isNew,
    durationMs = videoDuration,
    positionMs = viewingHistory?.position,
    scheduleStart = scheduleStart,
    scheduleEnd = scheduleEnd,
    airDate = airDate,
    rating = contentRatings.firstOrNull()?.code,
    badge = badges?.firstOrNull()?.name
)

/** The content an item points at; an item with none (or of a kind not shown) is left out. */
fun SCollectionItem.toComponentItem(): ComponentItem? {
    // The show is checked first, so an item holding both a show and a video becomes a show item.
    // The card image is the first image's src, whatever its kind.
    show?.let {
        return ComponentItem(it.id, ComponentItem.KIND_SHOW, it.name, it.description, it.images?.firstOrNull()?.src,
            link = ComponentItem.Link(it.toNetworkInfo(), it.alias), images = it.images.byKind())
    }
    // A video item carries the full mapped Video, so the player can load it straight from the
    // card.
    video?.let {
        return ComponentItem(it.id, ComponentItem.KIND_VIDEO, it.name, it.description, it.images?.firstOrNull()?.src,
            video = it.toVideo(), images = it.images.byKind())
    }
    link?.let {
        val linked = it.linkedContent
        // A link to a show leads to its NetworkInfo2, and a link to a video leads to its Video.
        // Any other linked content gives a null target.
        val target = when (linked) {
            is SShow -> linked.toNetworkInfo()
            is SVideo -> linked.toVideo()
            else -> null
        }
        // The linked content's images, kept on the Link apart from the link's own images.
        val linkedImages = when (linked) {
            is SShow -> linked.images.byKind()
            is SVideo -> linked.images.byKind()
            else -> emptyMap()
        }
        // The title falls back to the link's name, and the alias falls back to its href.
        return ComponentItem(it.id, ComponentItem.KIND_LINK, it.title ?: it.name, it.description, it.images?.firstOrNull()?.src,
            link = ComponentItem.Link(target, it.alias ?: it.href, linkedImages), images = it.images.byKind())
    }
    article?.let {
        // An article has no card image. Its body becomes the description, and its rich text HTML,
        // present when the page asked for that decorator, goes into html.
        return ComponentItem(it.id, ComponentItem.KIND_ARTICLE, it.title, it.body, null, html = it.articleBodyRichText?.richTextHtml)
    }
    // An item holding none of the four gives null, and the callers' mapNotNull leaves it out.
    return null
}
