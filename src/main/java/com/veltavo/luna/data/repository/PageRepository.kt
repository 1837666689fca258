/*
 * Loads a CMS page by alias or by id and turns each page item that holds a collection into a
 * component. It then reloads any component that carries a search query with its filtered items.
 * The page load and the component reloads run in sequence inside one Single, so a failure in
 * either fails the whole page.
 */
package com.veltavo.luna.data.repository

import com.veltavo.luna.templateengine.Page
import com.veltavo.luna.templateengine.PageLoadRequest
import com.veltavo.luna.templateengine.PageLoadRequestType
import com.veltavo.sonicclient.apis.SonicAPI
import com.veltavo.sonicclient.model.SPage
import io.reactivex.Flowable
import io.reactivex.Single

/** Loads pages from the Sonic CMS: a page's items each hold a collection, shown as one component. */
class PageRepository(private val api: SonicAPI) {

    /**
     * An empty page document fails with IllegalStateException. Otherwise the mapped page's
     * components go through loadComponents before the page is emitted. Only the id call passes the
     * include and decorator arguments; the alias call passes the alias alone.
     */
    fun loadPage(request: PageLoadRequest): Single<Page> = when (request.type) {
        PageLoadRequestType.ALIAS -> api.getPageByAlias(request.id)
        PageLoadRequestType.ID -> api.getPageById(request.id, INCLUDE, DECORATORS)
    }.map { document -> toPage(document.get() ?: throw IllegalStateException("empty page ${request.id}"), request) }
        .flatMap { page -> loadComponents(page.components).map { page.withComponents(it) } }

    /**
     * The components' content again: one with a search [Page.Component.query] holds the items of
     * its collection that match it (`pf[query]`); the others stay as they are.
     */
    fun loadComponents(components: List<Page.Component>): Single<List<Page.Component>> =
        Flowable.fromIterable(components).concatMapSingle { component ->
            val query = component.query
            // concatMapSingle reloads the components one at a time and keeps their order. A null
            // or blank query keeps the component as loaded. For a query, only the first emission
            // of the collection call is used, and an empty stream fails with
            // NoSuchElementException. Its items replace the component's, dropping any that
            // toComponentItem cannot map.
            if (query.isNullOrBlank()) Single.just(component)
            else api.getCollectionByFilters(component.id, INCLUDE, DECORATORS, mapOf(QUERY_FILTER to query))
                .firstOrError()
                .map { document -> component.copy(items = document.get()?.items.orEmpty().mapNotNull { it.toComponentItem() }) }
        }.toList()

    /**
     * A missing page id or alias falls back to the request's id, and a missing title falls back to
     * the request's title. Page items without a collection are dropped. Every component gets the
     * request's query, so a search request filters each of them in loadComponents.
     */
    private fun toPage(page: SPage, request: PageLoadRequest): Page = Page(
        id = page.id ?: request.id,
        alias = page.alias ?: request.id,
        title = page.title ?: request.title,
        components = page.items.orEmpty().mapNotNull { it.collection }.map { collection ->
            Page.Component(
                id = collection.id.orEmpty(),
                templateId = collection.component?.templateId.orEmpty(),
                title = collection.title.orEmpty(),
                items = collection.items.orEmpty().mapNotNull { it.toComponentItem() },
                query = request.query
            )
        }
    )

    companion object {
        // The filter key that the collection call takes for a text search.
        private const val QUERY_FILTER = "pf[query]"
        private const val INCLUDE = "default"
        // These decorators fill in viewing history, article rich text and playbackAllowed, which
        // toVideo and toComponentItem read into the models.
        private const val DECORATORS = "viewingHistory,articleBodyRichText.richTextHtml,isFavorite,playbackAllowed"
    }
}
