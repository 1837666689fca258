/*
 * A ConstraintLayout whose only content is the inflated rail loading shimmer layout.
 */
package com.veltavo.tve.ui.components.views.contentgrid

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.veltavo.scigo.R

class RailLoadingShimmer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        // Passing this as root attaches the inflated views directly as children.
        LayoutInflater.from(context).inflate(R.layout.rail_loading_shimmer, this)
    }
}
