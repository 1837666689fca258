/*
 * Extends LinearLayoutManager so that smooth scrolls run at a fixed physical speed. Each call
 * builds a fresh LinearSmoothScroller aimed at the requested position and sets its speed from the
 * screen density.
 */
package com.veltavo.utils

import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

internal class SmoothScrollLayoutManager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayoutManager(context, attrs, defStyleAttr, defStyleRes) {
    companion object {
        /**
         * Time one inch of scrolling should take. Dividing by densityDpi turns it into
         * milliseconds per pixel: at 160 dpi that is 6.25 ms per pixel, at 480 dpi about 2.08 ms,
         * so an inch takes one second on any screen.
         */
        private const val MILLISECONDS_PER_INCH = 1000f
    }

    override fun smoothScrollToPosition(
        recyclerView: RecyclerView,
        state: RecyclerView.State?,
        position: Int
    ) {
        val linearSmoothScroller = object : LinearSmoothScroller(recyclerView.context) {
            // Delegates to the layout manager, so the scroller knows which direction to move when
            // the target view is not yet laid out.
            override fun computeScrollVectorForPosition(targetPosition: Int): PointF? =
                this@SmoothScrollLayoutManager.computeScrollVectorForPosition(targetPosition)

            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics) =
                (MILLISECONDS_PER_INCH / displayMetrics.densityDpi)
        }
        // The target must be set before startSmoothScroll hands the scroller to the RecyclerView.
        linearSmoothScroller.targetPosition = position
        startSmoothScroll(linearSmoothScroller)
    }
}
