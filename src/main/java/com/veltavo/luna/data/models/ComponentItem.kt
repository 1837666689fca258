package com.veltavo.luna.data.models

/** One item of a component: a show, video or link of the catalogue, as a card shows it. */
data class ComponentItem(
    val id: String,
    val kind: String,
    val title: String?,
    val description: String?,
    val imageUrl: String?,
    private val liveChannel: LiveChannel? = null,
    private val networkInfo: NetworkInfo2? = null
) {
    /** What a player shows of this item. */
    val collectionTemplate: ContentTemplate
        get() = when {
            liveChannel != null -> ContentTemplate.Video
            networkInfo != null -> ContentTemplate.Channel
            else -> ContentTemplate.Other
        }

    fun getVideo(): LiveChannel? = liveChannel

    fun getChannel(): NetworkInfo2? = networkInfo
}
