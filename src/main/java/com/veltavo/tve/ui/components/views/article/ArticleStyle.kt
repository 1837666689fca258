/*
 * Collects text style settings and renders the ones that are set as CSS.
 */
package com.veltavo.tve.ui.components.views.article

import android.content.res.Resources

/** How a part of an article looks; [css] gives it as CSS declarations (only what was set). */
class ArticleStyle {
    private var typeface = ""
    private var color = ""
    /**
     * Empty strings and zero mean unset, and css leaves them out.
     */
    private var textSize = 0f
    private var lineSpacing = 0f
    private var fontName = ""
    private var margin = 0

    fun setTypeface(typeface: String) { this.typeface = typeface }
    fun setColor(color: String) { this.color = color }
    /** In device pixels. */
    fun setTextSize(textSize: Float) { this.textSize = textSize }
    fun setLineSpacing(lineSpacing: Float) { this.lineSpacing = lineSpacing }
    fun setFontName(fontName: String) { this.fontName = fontName }
    /** In CSS pixels. */
    fun setMargin(margin: Int) { this.margin = margin }

    /**
     * Emits color, font-family (fontName then typeface, each quoted, e.g. 'Body','serif'),
     * font-size, line-height and margin, joined by ";"; with nothing set the result is empty. Text
     * size is divided by screen density: 48 at density 3.0 gives font-size:16.0px.
     */
    fun css(): String = listOfNotNull(
        color.takeIf { it.isNotEmpty() }?.let { "color:$it" },
        listOf(fontName, typeface).filter { it.isNotEmpty() }.takeIf { it.isNotEmpty() }
            ?.joinToString(",") { "'$it'" }?.let { "font-family:$it" },
        textSize.takeIf { it > 0 }?.let { "font-size:${it / Resources.getSystem().displayMetrics.density}px" },
        lineSpacing.takeIf { it > 0 }?.let { "line-height:$it" },
        margin.takeIf { it > 0 }?.let { "margin:${it}px" }
    ).joinToString(";")
}
