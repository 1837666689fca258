/*
 * An immutable holder, built once, of a component's template ID, title, items and load state, read
 * through plain getters.
 */
package com.veltavo.luna

import com.veltavo.luna.data.models.ComponentItem
import com.veltavo.luna.data.models.HoldingPage

/** What a component shows: its title and items, once loaded, on the page that holds it. */
class ComponentState(
    private val templateId: String,
    private val title: String,
    private val items: List<ComponentItem>,
    private val hasLoaded: Boolean,
    private val holdingPage: HoldingPage?
) {
    fun templateId(): String = templateId
    fun title(): String = title
    fun items(): List<ComponentItem> = items
    fun hasLoaded(): Boolean = hasLoaded
    /**
     * Null when the component has no holding page.
     */
    fun holdingPage(): HoldingPage? = holdingPage
}
