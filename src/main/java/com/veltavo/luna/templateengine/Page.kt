package com.veltavo.luna.templateengine

import com.veltavo.luna.data.models.ComponentItem

/** A loaded page: its components, in order, each shown by the widget its template names. */
class Page(val id: String, val alias: String, val title: String, val components: List<Component>) {
    class Component(val id: String, val templateId: String, val title: String, val items: List<ComponentItem>)

    fun isPullToRefreshEnabled(): Boolean = true
}
