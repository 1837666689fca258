/*
 * Describes a page as an ordered list of components. PageComponentAdapter turns these into rows
 * keyed by component id, template and query.
 */
package com.veltavo.luna.templateengine

import com.veltavo.luna.data.models.ComponentItem

/** A loaded page: its components, in order, each shown by the widget its template names. */
class Page(val id: String, val alias: String, val title: String, val components: List<Component>) {
    /** A component; one of a search page shows the items matching its [query]. */
    data class Component(
        val id: String,
        val templateId: String,
        val title: String,
        val items: List<ComponentItem>,
        val query: String? = null
    )

    /**
     * Returns a new Page with the same id, alias and title and only the component list replaced.
     */
    fun withComponents(components: List<Component>) = Page(id, alias, title, components)

    /**
     * Returns true for every page.
     */
    fun isPullToRefreshEnabled(): Boolean = true
}
