package com.veltavo.tve.eventtracker.click.model

/** A click on a screen element, tracked as an interaction event. */
data class ClickEvent(
    val action: String? = null,
    val pageRoute: String? = null,
    val elementName: String? = null,
    val screenName: String? = null,
    val position: String? = null,
    val isBackNavigation: Boolean = false,
    /** The kind of element clicked ("more", "less"), and its text. */
    val elementType: String? = null,
    val text: String? = null
)
