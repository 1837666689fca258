/*
 * A FrameLayout that passes its own clicks on to its first child view, so selecting the container
 * acts on that child; if the layout has no children, the click does nothing.
 */
package com.veltavo.tve.ui.components.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.core.view.children

class FocusAwareFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        // Forward clicks on the layout to its first child
        setOnClickListener {
            children.firstOrNull()?.performClick()
        }
    }
}
