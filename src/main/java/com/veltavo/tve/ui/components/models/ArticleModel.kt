/*
 * Turns a Luna item into an article body and says how to show it, so the widget can choose between
 * raw HTML and formatted text.
 */
package com.veltavo.tve.ui.components.models

import com.veltavo.luna.data.models.ComponentItem

/** An article's body: HTML to show as it is ([ArticleBodyType.Raw]) or text to format ([ArticleBodyType.Formatted]). */
class ArticleModel(val body: String, val bodyType: ArticleBodyType) {
    enum class ArticleBodyType { Formatted, Raw }

    companion object {
        /** The article of a page's item: its rich-text HTML when the backend gives one, else its text. */
        fun from(item: ComponentItem): ArticleModel = item.html?.let { ArticleModel(it, ArticleBodyType.Raw) }
            ?: ArticleModel(item.description.orEmpty(), ArticleBodyType.Formatted)
    }
}
