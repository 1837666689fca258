/*
 * Drives an AppBarLayout from a RecyclerView's scrolling. attach installs a scroll listener,
 * keepExpanded pins the bar open without one, and clear detaches the list. attach and keepExpanded
 * both clear the previous list first, so only one list is followed at a time.
 */
package com.veltavo.tve.presentation.views.toolbar

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout

/**
 * Lets a page's list collapse the toolbar's app bar while it scrolls down, and expand it again at
 * the top; or keeps the bar expanded.
 */
class ToolbarScrollHelper(private val toolbar: Toolbar) {
    private var content: RecyclerView? = null

    /**
     * Looked up on each use; null when the toolbar's parent is not an AppBarLayout, and then every
     * expand call is skipped.
     */
    private val appBar: AppBarLayout? get() = toolbar.parent as? AppBarLayout

    private val listener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            when {
                // At the top of the list the bar expands whatever dy is; below the top, scrolling
                // down collapses it and scrolling up leaves it unchanged.
                !recyclerView.canScrollVertically(-1) -> appBar?.setExpanded(true, true)
                dy > 0 -> appBar?.setExpanded(false, true)
            }
        }
    }

    fun attach(recyclerView: RecyclerView) {
        clear()
        content = recyclerView.also { it.addOnScrollListener(listener) }
    }

    fun keepExpanded(recyclerView: RecyclerView?) {
        clear()
        content = recyclerView
        appBar?.setExpanded(true, false)
    }

    fun clear() {
        content?.removeOnScrollListener(listener)
        content = null
    }
}
