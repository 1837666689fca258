/*
 * A text view badge whose text is its label, or the new_badge string while the label is null.
 */
package com.veltavo.tve.presentation.badge.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.veltavo.scigo.R

/** A badge on a card or hero item: its [label], or "NEW" when it has none. */
open class BadgeLabelBase @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Assigning label alone leaves the text unchanged, so refresh() must be called afterwards.
     */
    var label: String? = null

    init {
        // The label is still null at this point, so every badge starts with the new_badge text.
        refresh()
    }

    /** Shows the current label. */
    fun refresh() {
        text = label ?: context.getString(R.string.new_badge)
    }
}
