/*
 * Holds two closed model hierarchies: what a component item plays, and the page that content
 * opens, which is a list of tray requests.
 */
package com.veltavo.luna.data.models

/** What a component item plays: a video, a live channel, or nothing a player shows. */
sealed class ContentTemplate {
    object Video : ContentTemplate()
    object Channel : ContentTemplate()
    object Other : ContentTemplate()
}

/** The page a piece of content opens: its trays (the page of its series). */
sealed class PageTarget {
    /**
     * Keeps its request ids private. Video.getPageTarget builds one from a single series id.
     */
    class Trays(private val requests: List<String>) : PageTarget() {
        fun getDirectTraysRequests(): List<String> = requests
    }
}
