/*
 * Colours a screen's toolbar from the app's colour resources: the title text in tve_text and the
 * background in tve_nav_bar.
 */
package com.veltavo.tve.extensions

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.veltavo.scigo.R

object ToolbarExtensions {
    /** Gives a screen's toolbar the app's colours: its title and back arrow in the text colour. */
    fun setup(toolbar: Toolbar) {
        val color = ContextCompat.getColor(toolbar.context, R.color.tve_text)
        toolbar.setTitleTextColor(color)
        toolbar.setBackgroundColor(ContextCompat.getColor(toolbar.context, R.color.tve_nav_bar))
    }
}
