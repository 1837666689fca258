package com.veltavo.luna.data.models

/** One item of a component: a show, video or link of the catalogue, as a card shows it. */
data class ComponentItem(
    val id: String,
    val kind: String,
    val title: String?,
    val description: String?,
    val imageUrl: String?
)
