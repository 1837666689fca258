package com.veltavo.tve

import com.veltavo.scigo.R

/** The styleables of the TVE widgets, by the names the widgets read them under. */
object UiStyleables {
    /** MyListButton's attributes: index 0 is the colour of its icon and label. */
    val MyListButton: IntArray = R.styleable.MyListButton
}
