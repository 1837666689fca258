package com.veltavo.tve.utils

import com.veltavo.luna.LunaManager
import com.veltavo.luna.templateengine.PageLoadRequest
import com.veltavo.luna.templateengine.PageLoadRequestContext
import com.veltavo.luna.templateengine.PageLoadRequestType
import com.veltavo.tve.deeplink.DeepLinkRouter

/** Asks the main screen to open the page a deep link names, then clears the link. */
object NavigationHelper {
    fun navigateToDeepLinkPage(lunaManager: LunaManager, router: DeepLinkRouter) {
        open(lunaManager, router, router.currentDeepLink()?.let { "${it.name}/${it.params}".trimEnd('/') })
    }

    fun navigateToPlaylist(lunaManager: LunaManager, id: String?, router: DeepLinkRouter) =
        open(lunaManager, router, id?.let { "playlist/$it" })

    fun navigateToVideoPlayer(lunaManager: LunaManager, id: String?, router: DeepLinkRouter) =
        open(lunaManager, router, id?.let { "video/$it" })

    /** A show's page opens over the main screen. */
    fun navigateToShowDetail(lunaManager: LunaManager, params: String, router: DeepLinkRouter, ids: ArrayList<String>) {
        val alias = "show/${ids.firstOrNull() ?: params}"
        lunaManager.showModal(PageLoadRequest(alias, alias, PageLoadRequestContext.Modal, PageLoadRequestType.ALIAS))
        router.reset()
    }

    private fun open(lunaManager: LunaManager, router: DeepLinkRouter, alias: String?) {
        if (alias != null) {
            lunaManager.pendingPage = PageLoadRequest(alias, alias, PageLoadRequestContext.Default, PageLoadRequestType.ALIAS)
        }
        router.reset()
    }
}
