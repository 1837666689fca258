package com.veltavo.luna.data.repository

import com.veltavo.luna.templateengine.Page
import com.veltavo.luna.templateengine.PageLoadRequest
import com.veltavo.luna.templateengine.PageLoadRequestType
import com.veltavo.sonicclient.apis.SonicAPI
import com.veltavo.sonicclient.model.SPage
import io.reactivex.Single

/** Loads pages from the Sonic CMS: a page's items each hold a collection, shown as one component. */
class PageRepository(private val api: SonicAPI) {

    fun loadPage(request: PageLoadRequest): Single<Page> = when (request.type) {
        PageLoadRequestType.ALIAS -> api.getPageByAlias(request.id)
        PageLoadRequestType.ID -> api.getPageById(request.id, INCLUDE, DECORATORS)
    }.map { document -> toPage(document.get() ?: throw IllegalStateException("empty page ${request.id}"), request) }

    private fun toPage(page: SPage, request: PageLoadRequest): Page = Page(
        id = page.id ?: request.id,
        alias = page.alias ?: request.id,
        title = page.title ?: request.title,
        components = page.items.orEmpty().mapNotNull { it.collection }.map { collection ->
            Page.Component(
                id = collection.id.orEmpty(),
                templateId = collection.component?.templateId.orEmpty(),
                title = collection.title.orEmpty(),
                items = collection.items.orEmpty().mapNotNull { it.toComponentItem() }
            )
        }
    )

    companion object {
        private const val INCLUDE = "default"
        private const val DECORATORS = "viewingHistory,articleBodyRichText.richTextHtml,isFavorite,playbackAllowed"
    }
}
