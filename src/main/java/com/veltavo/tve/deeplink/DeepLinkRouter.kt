/*
 * Keeps the link the app was opened with as a host and a path, classifies it, and turns a route
 * link into a page and an id; reset clears it once handled. DeepLinkManager keeps two process-wide
 * flags about prompts.
 */
package com.veltavo.tve.deeplink

import android.net.Uri

/** The pages a deep link can open; [value] is the link's host. */
enum class DeepLinkPage(val value: String) {
    HOME("home"), SHOW("shows"), LIVE("live"), SEARCH("search"), ACCOUNT("account"),
    MYLIST("mylist"), LOGIN("login"), OPTINPUSH("optinpush"), HOME_PAGE("homepage"),
    DEEPLINK_PAGE("page"), AUTHENTICATION("authentication"), SHOW_DETAIL_PAGE("show"),
    VIDEO_PLAYER("video"), LIVE_PLAYER("channel"), PLAYLIST_PAGE("playlist")
}

/** ROUTE: the link names a page to open; LINK: a device-link callback; NONE: no link. */
enum class DeepLinkType { ROUTE, LINK, NONE }

/** A deep link as it arrived: [name] is its host, [params] its path. */
data class DeepLink(val name: String, val params: String)

/** Where a deep link leads: a [DeepLinkPage] value and the id or path after it. */
data class DeepLinkTarget(val page: String, val id: String)

/**
 * Holds the deep link the app was opened with (e.g. `com.veltavo.scigo://show/abc`) until the
 * start has routed it.
 */
class DeepLinkRouter {
    private var deepLink: DeepLink? = null

    /** The page a ROUTE link leads to, until [reset]. */
    val currentTarget: DeepLinkTarget?
        get() = deepLink?.takeIf { checkDeepLinkType() == DeepLinkType.ROUTE }?.let { DeepLinkTarget(it.name, it.params) }

    fun setDeepLink(uri: Uri?) {
        val host = uri?.host
        // A null uri, or one without a host, clears the link. Only the outer slashes of the path
        // are trimmed, so "/a/b/" becomes "a/b".
        deepLink = if (host.isNullOrEmpty()) null else DeepLink(host, uri.path.orEmpty().trim('/'))
    }

    fun currentDeepLink(): DeepLink? = deepLink

    /**
     * Any host other than "link" counts as a route, even one that no DeepLinkPage names.
     */
    fun checkDeepLinkType(): DeepLinkType = when (deepLink?.name) {
        null -> DeepLinkType.NONE
        "link" -> DeepLinkType.LINK
        else -> DeepLinkType.ROUTE
    }

    /** The type of the pending link, when the start decides where to go. */
    fun resolveDeepLinkType(): DeepLinkType = checkDeepLinkType()

    fun reset() {
        deepLink = null
    }
}

/** Whether the account prompts a deep link asks for have been shown. */
object DeepLinkManager {
    /**
     * Object state lasts only as long as the process, so both flags are false again after a
     * restart.
     */
    var promptShown = false
        private set
    var optInPromptShown = false
        private set

    fun markPromptShown(shown: Boolean) {
        promptShown = shown
    }

    fun markOptInPromptShown(shown: Boolean) {
        optInPromptShown = shown
    }
}
