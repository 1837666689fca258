package com.veltavo.luna.templateengine

import android.os.Bundle

/** Asks the page loader for a page, by alias or id ([type]), in a [context]. */
class PageLoadRequest(
    val id: String,
    val title: String,
    val context: PageLoadRequestContext,
    val type: PageLoadRequestType
) {
    private val extras = Bundle()

    fun getExtras(): Bundle = extras
}

sealed class PageLoadRequestContext {
    object Default : PageLoadRequestContext()
}

enum class PageLoadRequestType { ALIAS, ID }
