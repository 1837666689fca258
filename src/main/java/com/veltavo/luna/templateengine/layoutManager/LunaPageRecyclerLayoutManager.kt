package com.veltavo.luna.templateengine.layoutManager

import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Scrolling stays off until a caller sets scrollEnabled to true.
 */
open class LunaPageRecyclerLayoutManager(
    spanCount: Int,
    orientation: Int
) : StaggeredGridLayoutManager(spanCount, orientation) {
    // The current scroll policy for the recycler
    var scrollEnabled: Boolean = false

    // Used to enable/disable scrolling
    override fun canScrollVertically(): Boolean {
        return scrollEnabled
    }
}
