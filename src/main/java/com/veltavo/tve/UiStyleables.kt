package com.veltavo.tve

import com.veltavo.scigo.R

/** The styleables of the TVE widgets, by the names the widgets read them under. */
object UiStyleables {
    /** MyListButton's attributes: index 0 is the colour of its icon and label. */
    val MyListButton: IntArray = R.styleable.MyListButton

    /** An article body's: colour, font name, text size, line spacing, typeface, margin. */
    val articleBodyAttrs: IntArray = R.styleable.ArticleBody

    /** An article header's: its typeface. */
    val articleHeaderAttrs: IntArray = R.styleable.ArticleHeader
}
