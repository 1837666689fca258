/*
 * Builds one HTML string from plain text and two ArticleStyles.
 */
package com.veltavo.tve.ui.components.views.article

import android.text.TextUtils

/**
 * Turns an article's text into an HTML page in the article's styles: blank lines part paragraphs,
 * a line starting with "# " is a heading.
 */
class ArticleFormatter(private val headerStyle: ArticleStyle, private val bodyStyle: ArticleStyle) {

    fun format(body: String): String {
        // E.g. "# Intro", a blank line, then "A" and "B" on two lines become
        // <h2>Intro</h2><p>A<br>B</p>; text is HTML-escaped, and blank blocks are dropped.
        val blocks = body.trim().split(Regex("\\n\\s*\\n")).filter { it.isNotBlank() }.joinToString("") { block ->
            if (block.startsWith("# ")) "<h2>${TextUtils.htmlEncode(block.removePrefix("# ").trim())}</h2>"
            else "<p>${TextUtils.htmlEncode(block.trim()).replace("\n", "<br>")}</p>"
        }
        // The body style applies to body, the header style to h2.
        return "<html><head><style>body{${bodyStyle.css()}}h2{${headerStyle.css()}}</style></head><body>$blocks</body></html>"
    }
}
