package com.veltavo.tve.eventtracker.browse.model

/** A screen shown to the user, with how long its content took to load and paint (ms). */
data class BrowseScreenEvent(
    val screenName: String,
    val contentLoadTime: Long,
    val screenPaintTime: Long,
    val screenURI: String = screenName
)
