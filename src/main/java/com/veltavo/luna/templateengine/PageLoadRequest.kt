/*
 * Describes which page to load and carries that request through a Bundle. toBundle writes the id,
 * title, type, query and the context's class name over a copy of the extras, and fromBundle reads
 * them back. Only contexts with no values of their own survive this round trip; any other context
 * comes back as Default.
 */
package com.veltavo.luna.templateengine

import android.os.Bundle

/** Asks the page loader for a page, by alias or id ([type]), in a [context]. */
class PageLoadRequest(
    val id: String,
    val title: String,
    val context: PageLoadRequestContext,
    val type: PageLoadRequestType
) {
    /** The page of the first of [directTraysRequests], by id. */
    constructor(directTraysRequests: List<String>) :
        this(directTraysRequests.first(), "", PageLoadRequestContext.Default, PageLoadRequestType.ID)

    /** A page opened by its id from a piece of content (a video's series page). */
    constructor(pageId: String, context: PageLoadRequestContext, pageType: String) :
        this(pageId, pageType, context, PageLoadRequestType.ID)

    /**
     * Holds arguments that callers add through getExtras; toBundle copies them into each bundle it
     * returns.
     */
    private val extras = Bundle()

    /** The search a search page's components show the results of. */
    var query: String? = null

    /**
     * Returns the bundle itself, not a copy, so anything written to it appears in later toBundle
     * calls.
     */
    fun getExtras(): Bundle = extras

    /** The request as fragment arguments or intent extras. */
    fun toBundle(): Bundle = Bundle(extras).apply {
        // These keys are written after the extras are copied, so an extra stored under the same
        // key is overwritten.
        putString(PAGE_ID, id)
        putString(PAGE_TITLE, title)
        putString(PAGE_TYPE, type.name)
        // A null query is left out, and fromBundle then reads it back as null.
        query?.let { putString(PAGE_QUERY, it) }
        // Only the class's simple name is stored, so VideoPage's videoId and Custom's title are
        // lost; for example, VideoPage("v1") comes back as Default.
        putString(PAGE_CONTEXT, context.javaClass.simpleName)
    }

    companion object {
        private const val PAGE_ID = "PAGE_ID"
        private const val PAGE_TITLE = "PAGE_TITLE"
        private const val PAGE_TYPE = "PAGE_TYPE"
        private const val PAGE_QUERY = "PAGE_QUERY"
        private const val PAGE_CONTEXT = "PAGE_CONTEXT"

        /** The contexts a request keeps through its bundle: the ones without values of their own. */
        private val BUNDLED_CONTEXTS = listOf(
            PageLoadRequestContext.Modal, PageLoadRequestContext.Channel, PageLoadRequestContext.Network
        )

        /** The request that [toBundle] wrote, or null when [bundle] holds none. */
        fun fromBundle(bundle: Bundle?): PageLoadRequest? {
            // A null bundle, or one without a page id, gives no request.
            val id = bundle?.getString(PAGE_ID) ?: return null
            // A missing title becomes empty, an unknown context becomes Default, and a missing
            // type becomes ALIAS; a type string that is not a constant name makes valueOf throw.
            return PageLoadRequest(
                id,
                bundle.getString(PAGE_TITLE).orEmpty(),
                BUNDLED_CONTEXTS.firstOrNull { it.javaClass.simpleName == bundle.getString(PAGE_CONTEXT) }
                    ?: PageLoadRequestContext.Default,
                PageLoadRequestType.valueOf(bundle.getString(PAGE_TYPE) ?: PageLoadRequestType.ALIAS.name)
            ).apply { query = bundle.getString(PAGE_QUERY) }
        }
    }
}

/**
 * Says where a page was opened from: the objects carry nothing, and the classes carry the value
 * their page needs.
 */
sealed class PageLoadRequestContext {
    /**
     * The context that fromBundle falls back to.
     */
    object Default : PageLoadRequestContext()

    /** A page opened for the video with [videoId]. */
    class VideoPage(val videoId: String?) : PageLoadRequestContext()

    /** A page the app opens under its own [title]. */
    class Custom(val title: PageTitle) : PageLoadRequestContext()

    /** A page opened over the main screen. */
    object Modal : PageLoadRequestContext()

    /** A channel's page. */
    object Channel : PageLoadRequestContext()

    /** A network's page. */
    object Network : PageLoadRequestContext()
}

/** The title a page is shown under. */
class PageTitle(val value: String)

/**
 * Stored in a bundle and restored by its constant name.
 */
enum class PageLoadRequestType { ALIAS, ID }

/** Where a page is looked up: by alias or by id. */
typealias PageLoadSource = PageLoadRequestType
