/*
 * Two ways to fit a toolbar over a page's RecyclerView, behind one ToolbarDelegate interface.
 * Callers attach a list, pass each new toolbar height, and release the list when done. Release
 * drops the list reference, so the delegate holds no view afterwards. The static delegate pads the
 * top of the list by the toolbar height. The scrolling delegate adds up how far the list has
 * scrolled and publishes that total as LiveData.
 */
package com.veltavo.tve.presentation.views.toolbar

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView

/** How a modal screen's toolbar sits over its page's list. */
interface ToolbarDelegate {
    fun attach(content: RecyclerView)
    fun onToolbarHeightChanged(height: Int)
    fun release()
}

/** The toolbar stays above the page: the list starts below it. */
class StaticToolbarDelegate(private val toolbar: View) : ToolbarDelegate {
    private var content: RecyclerView? = null

    override fun attach(content: RecyclerView) {
        this.content = content
        // Applies the toolbar's current height at once; before layout that height is 0 until
        // onToolbarHeightChanged passes another.
        onToolbarHeightChanged(toolbar.height)
    }

    override fun onToolbarHeightChanged(height: Int) {
        // Only the top padding changes; left, right and bottom keep their values, and nothing
        // happens while no list is attached.
        content?.let { it.setPadding(it.paddingLeft, height, it.paddingRight, it.paddingBottom) }
    }

    override fun release() {
        content = null
    }
}

/**
 * The toolbar lies over the page (a show's hero image shows under it) and the list scrolls under
 * it; [totalScroll] is how far the list has scrolled.
 */
class ScrollingToolbarDelegate(private val toolbar: View) : ToolbarDelegate {
    private val scroll = MutableLiveData(0)
    private var content: RecyclerView? = null
    private var total = 0
    private var toolbarHeight = 0

    private val listener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Running sum of vertical deltas, clamped at 0: dy +120 then -200 gives 0, not -80, so
            // the total cannot go negative.
            total = (total + dy).coerceAtLeast(0)
            scroll.value = total
        }
    }

    fun totalScroll(): LiveData<Int> = scroll

    override fun attach(content: RecyclerView) {
        // Detaches the listener from any earlier list first, so one delegate never counts two
        // lists at once.
        release()
        this.content = content
        total = 0
        content.addOnScrollListener(listener)
        scroll.value = 0
    }

    /**
     * Places the list under the toolbar: a hero at its top starts at the top of the screen, under
     * the toolbar; other content keeps the place the toolbar made for it.
     */
    fun positionContent(content: RecyclerView, heroOnTop: Boolean) {
        if (heroOnTop) content.translationY = 0f
        toolbar.bringToFront()
    }

    /** A new toolbar height: the list is placed again, as for a scroll, to make room for it. */
    override fun onToolbarHeightChanged(height: Int) {
        // The same height again is ignored; a new height re-emits the current total so observers
        // place things afresh.
        if (height == toolbarHeight) return
        toolbarHeight = height
        if (content != null) scroll.value = total
    }

    /**
     * total keeps its value here; the next attach resets it to 0.
     */
    override fun release() {
        content?.removeOnScrollListener(listener)
        content = null
    }
}
