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

    private val extras = Bundle()

    fun getExtras(): Bundle = extras

    /** The request as fragment arguments or intent extras. */
    fun toBundle(): Bundle = Bundle(extras).apply {
        putString(PAGE_ID, id)
        putString(PAGE_TITLE, title)
        putString(PAGE_TYPE, type.name)
    }

    companion object {
        private const val PAGE_ID = "PAGE_ID"
        private const val PAGE_TITLE = "PAGE_TITLE"
        private const val PAGE_TYPE = "PAGE_TYPE"

        /** The request that [toBundle] wrote, or null when [bundle] holds none. */
        fun fromBundle(bundle: Bundle?): PageLoadRequest? {
            val id = bundle?.getString(PAGE_ID) ?: return null
            return PageLoadRequest(
                id,
                bundle.getString(PAGE_TITLE).orEmpty(),
                PageLoadRequestContext.Default,
                PageLoadRequestType.valueOf(bundle.getString(PAGE_TYPE) ?: PageLoadRequestType.ALIAS.name)
            )
        }
    }
}

sealed class PageLoadRequestContext {
    object Default : PageLoadRequestContext()

    /** A page opened for the video with [videoId]. */
    class VideoPage(val videoId: String?) : PageLoadRequestContext()
}

enum class PageLoadRequestType { ALIAS, ID }
