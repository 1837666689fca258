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
) {
    /** A click on a screen's [name]d element. */
    constructor(name: String) : this(elementName = name)

    /** A click on a component of [clickComponentType], from [referringScreenName]. */
    constructor(
        clickComponentType: String,
        position: Int,
        primaryComponentName: String,
        referringScreenName: String,
        elementType: String
    ) : this(
        action = clickComponentType,
        elementName = primaryComponentName.ifEmpty { clickComponentType },
        screenName = referringScreenName.ifEmpty { null },
        position = position.toString(),
        isBackNavigation = clickComponentType == "backButton",
        elementType = elementType
    )
}
