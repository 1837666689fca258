/*
 * Builds JSON:API page bodies for mock servers and gives tests a way to read, wait on and tap what
 * a Robolectric screen shows. page nests resources through type-and-id references, so a client has
 * to resolve them from the included list to reach show names. texts and findText only see views
 * that are shown, which makes the strings they return the ones a user could actually read. waitFor
 * drives the main looper between checks, so work posted to it can finish while a test waits.
 */
package com.veltavo.tve

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Shadows.shadowOf

/** Sonic CMS pages as the backend answers them (JSON:API), and the texts a screen shows. */
object Pages {
    /** A page of [alias] whose items each hold one collection (title to show names) of [template]. */
    fun page(alias: String, vararg collections: Pair<String, List<String>>, template: String = "standard-primary"): String {
        // Every resource lands in one flat included list, and the page and its collections refer
        // to these entries only by type and id.
        val included = mutableListOf<String>()
        // Ids follow the indices: collection c gets wrapper p$c and collection c$c, and show s in
        // it gets item i$c-$s and show s$c-$s. For example, page("home", "A" to listOf("X", "Y"))
        // yields p0, c0, i0-0, s0-0, i0-1 and s0-1.
        val items = collections.mapIndexed { c, (title, shows) ->
            val showItems = shows.mapIndexed { s, name ->
                included += """{"type":"collectionItem","id":"i$c-$s","attributes":{},"relationships":{"show":{"data":{"type":"show","id":"s$c-$s"}}}}"""
                included += """{"type":"show","id":"s$c-$s","attributes":{"name":"$name"}}"""
                """{"type":"collectionItem","id":"i$c-$s"}"""
            }
            // Titles, names and template ids are spliced in unescaped, so they must contain no
            // quote or backslash for the body to stay valid JSON.
            included += """{"type":"collection","id":"c$c","attributes":{"title":"$title","component":{"templateId":"$template"}},"relationships":{"items":{"data":[${showItems.joinToString(",")}]}}}"""
            included += """{"type":"collectionItem","id":"p$c","attributes":{},"relationships":{"collection":{"data":{"type":"collection","id":"c$c"}}}}"""
            """{"type":"collectionItem","id":"p$c"}"""
        }
        return """{"data":{"type":"page","id":"$alias","attributes":{"alias":"$alias","title":"$alias"},""" +
            """"relationships":{"items":{"data":[${items.joinToString(",")}]}}},"included":[${included.joinToString(",")}]}"""
    }

    /**
     * isShown needs the view and every ancestor to be visible and attached, so a hidden group
     * contributes nothing from its subtree, and buttons and edit fields count because they are
     * TextViews.
     */
    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Runs the main looper until [condition] holds, failing after 15 s. */
    fun waitFor(condition: () -> Boolean) {
        // The deadline is wall time, so the sleeps count toward the 15 seconds.
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            shadowOf(Looper.getMainLooper()).idle()
            // The condition is tested before any idling, so a condition that already holds returns
            // at once.
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }
}

/**
 * Depth-first in child order, and the first shown TextView whose whole text equals the argument
 * wins.
 */
fun View.findText(text: String): View? = when {
    this is TextView && this.text.toString() == text && isShown -> this
    this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).findText(text) }
    else -> null
}

/** Taps [text] as a finger would: the nearest clickable view under it takes the tap. */
fun View.tap(text: String) {
    // Throws if no shown view has exactly this text, and also if the climb reaches the top of the
    // hierarchy without finding a clickable view.
    var view: View = findText(text)!!
    while (!view.isClickable) view = view.parent as View
    view.performClick()
}
