/*
 * An implementer opens the requested page; requestPage accepts a nullable request and does nothing
 * when it is null.
 */
package com.veltavo.luna.templateengine

/** Opens the pages that a component asks for (a player's next series page). */
interface PageRequestListener {
    fun onPageRequested(request: PageLoadRequest)

    /** Asks for [request]'s page, when there is one. */
    fun requestPage(request: PageLoadRequest?) {
        request?.let(::onPageRequested)
    }
}
