/*
 * Fetches a CMS page by its alias and flattens its collections into menu rows.
 */
package com.veltavo.tve.data.repositories

import com.veltavo.sonicclient.apis.SonicAPI
import com.veltavo.tve.domain.model.LinkData
import com.veltavo.tve.domain.model.LinkHeader
import com.veltavo.tve.domain.model.LinkItem
import io.reactivex.Single

/**
 * The link rows of a menu page of the Sonic CMS (Account, About): each collection of the page is
 * a section, headed by its title, of its link items.
 */
class LinkMenuRepository(private val api: SonicAPI) {
    /**
     * Items without a collection and collection items without a link are dropped. A link's title
     * falls back to its name, then to an empty string.
     */
    fun loadLinks(alias: String): Single<List<LinkItem>> = api.getPageByAlias(alias).map { document ->
        document.get()?.items.orEmpty().mapNotNull { it.collection }.flatMap { collection ->
            val links = collection.items.orEmpty().mapNotNull { it.link }.map { link ->
                LinkData(link.href, link.title ?: link.name.orEmpty(), link.alias)
            }
            // A header appears only for a non-blank title with at least one link, so empty
            // sections vanish entirely.
            val header = collection.title?.takeIf { it.isNotBlank() && links.isNotEmpty() }
            listOfNotNull<LinkItem>(header?.let { LinkHeader(it) }) + links
        }
    }
}
