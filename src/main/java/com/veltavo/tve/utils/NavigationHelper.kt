package com.veltavo.tve.utils

import android.content.Context
import com.veltavo.common.findActivity
import com.veltavo.luna.LunaManager
import com.veltavo.luna.data.models.LunaActionType
import com.veltavo.luna.data.models.NetworkInfo2
import com.veltavo.luna.data.models.Video
import com.veltavo.luna.presentation.LunaBaseMainActivity
import com.veltavo.luna.templateengine.PageLoadRequest
import com.veltavo.luna.templateengine.PageLoadRequestContext
import com.veltavo.luna.templateengine.PageLoadRequestType
import com.veltavo.tve.deeplink.DeepLinkRouter
import com.veltavo.tve.ui.components.models.CardModel2
import com.veltavo.tve.ui.components.models.CarouselItemModel
import com.veltavo.tve.ui.components.models.LinkModel
import com.veltavo.tve.ui.components.models.VideoModel

/**
 * Opens pages on the main screen: the page a deep link names (then clears the link), or the page
 * of a picked item. A show's page is `show/{id}`, a video's (its player page) `video/{id}`.
 */
object NavigationHelper {
    fun navigateToDeepLinkPage(lunaManager: LunaManager, router: DeepLinkRouter) {
        open(lunaManager, router, router.currentDeepLink()?.let { "${it.name}/${it.params}".trimEnd('/') })
    }

    fun navigateToPlaylist(lunaManager: LunaManager, id: String?, router: DeepLinkRouter) =
        open(lunaManager, router, id?.let { "playlist/$it" })

    fun navigateToVideoPlayer(lunaManager: LunaManager, id: String?, router: DeepLinkRouter) =
        open(lunaManager, router, id?.let { "video/$it" })

    fun navigateToShowDetail(lunaManager: LunaManager, params: String, router: DeepLinkRouter, ids: ArrayList<String>) {
        open(lunaManager, router, "show/${ids.firstOrNull() ?: params}")
    }

    private fun open(lunaManager: LunaManager, router: DeepLinkRouter, alias: String?) {
        if (alias != null) {
            lunaManager.pendingPage = request(alias)
        }
        router.reset()
    }

    /** The page [item] opens: its show's or video's, or the page a link leads to; null for none. */
    fun pageOf(item: Any): PageLoadRequest? = when (item) {
        is VideoModel -> request("video/${item.id}")
        is LinkModel -> when (val target = item.linkData()?.target) {
            is NetworkInfo2 -> target.id?.let { request("show/$it") }
            is Video -> target.id?.let { request("video/$it") }
            else -> item.linkData()?.alias?.let { request(it) }
        }
        is CarouselItemModel -> request(if (item.type == LunaActionType.Video) "video/${item.id}" else "show/${item.id}")
        is CardModel2 -> request("show/${item.id}")
        else -> null
    }

    /**
     * Shows [request]'s page on the current tab of the main screen when [context] is in it, else
     * opens the main screen on it.
     */
    fun openPage(context: Context, lunaManager: LunaManager, request: PageLoadRequest) {
        val activity = context.findActivity()
        val tab = (activity as? LunaBaseMainActivity)?.currentTab()
        if (tab != null) {
            tab.pushFragment(request.toBundle())
        } else {
            lunaManager.pendingPage = request
            activity?.let { lunaManager.showTab(it) }
        }
    }

    private fun request(alias: String) = PageLoadRequest(alias, alias, PageLoadRequestContext.Default, PageLoadRequestType.ALIAS)
}
