/*
 * Models one catalogue item as a card shows it. Its kind string picks what picking the item does.
 * Which of its optional video or channel fields is set picks what a player shows.
 */
package com.veltavo.luna.data.models

/**
 * One item of a component: a show, video, link or article of the catalogue, as a card shows it. A video
 * item holds its [video]; a show or link item holds where it leads ([link]); a channel item, the
 * channel a player shows.
 */
data class ComponentItem(
    val id: String,
    val kind: String,
    val title: String?,
    val description: String?,
    val imageUrl: String?,
    val video: Video? = null,
    val link: Link? = null,
    /** An article's body as HTML, when the backend gives it. */
    val html: String? = null,
    /** Its images by kind ("default", "logo", "poster"). */
    val images: Map<String, String> = emptyMap(),
    private val networkInfo: NetworkInfo2? = null
) {
    /**
     * Where an item leads: its [target] (a show as [NetworkInfo2], or a [Video]), the page [alias]
     * of a link without one, and the images of that content by kind.
     */
    class Link(val target: Any?, val alias: String?, val images: Map<String, String> = emptyMap())

    /** What picking the item does: open a show's page or play a video. */
    val type: LunaActionType?
        get() = when (kind) {
            /**
             * Only shows and videos have an action, so link and article items give null here.
             */
            KIND_SHOW -> LunaActionType.Show
            KIND_VIDEO -> LunaActionType.Video
            else -> null
        }

    /** What a player shows of this item. */
    val collectionTemplate: ContentTemplate
        get() = when {
            // A video wins over a channel when both are set. An item with neither, such as an
            // article, is Other.
            video != null -> ContentTemplate.Video
            networkInfo != null -> ContentTemplate.Channel
            else -> ContentTemplate.Other
        }

    /**
     * networkInfo is private to the constructor, so this getter is the only way to read the
     * channel.
     */
    fun getChannel(): NetworkInfo2? = networkInfo

    /**
     * These are the kind strings that toComponentItem writes; type matches only the first two.
     */
    companion object {
        const val KIND_SHOW = "show"
        const val KIND_VIDEO = "video"
        const val KIND_LINK = "link"
        const val KIND_ARTICLE = "article"
    }
}
