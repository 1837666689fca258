/*
 * Runs a horizontal RecyclerView that snaps one item at a time and is turned by a main-thread
 * timer or by the item widgets' key events. show replaces the items and restarts the timer. Each
 * tick scrolls one step forward and schedules the next. Detaching cancels the timer and
 * reattaching restarts it. Every move goes through showItem, which wraps the index around the
 * list.
 */
package com.veltavo.tve.ui.components.views.hero

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.veltavo.tve.ui.components.factories.hero.HeroClickListener
import com.veltavo.tve.ui.components.models.CarouselItemModel
import com.veltavo.utils.SmoothScrollLayoutManager

/**
 * The hero carousel: its items one at a time, side by side; it turns to the next item every
 * [rotationIntervalSeconds] (none when 0) while shown, and the left and right keys turn it.
 */
class HeroCarouselWidget(
    context: Context,
    private val clickListener: HeroClickListener<CarouselItemModel>,
    private val rotationIntervalSeconds: Int
) : FrameLayout(context) {

    /** Told of the keys pressed on an item. */
    fun interface KeyEventListener {
        fun onKeyEvent(keyCode: Int)
    }

    private var items: List<CarouselItemModel> = emptyList()
    private val layoutManager = SmoothScrollLayoutManager(context).apply { orientation = RecyclerView.HORIZONTAL }
    private val list = RecyclerView(context)
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Each run moves one item forward and re-posts itself. The repeating stops once
     * scheduleRotation's conditions no longer hold.
     */
    private val rotation = Runnable {
        showItem(currentItem() + 1)
        scheduleRotation()
    }

    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        list.layoutManager = layoutManager
        list.adapter = ItemAdapter()
        list.isNestedScrollingEnabled = false
        PagerSnapHelper().attachToRecyclerView(list)
        addView(list, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun show(items: List<CarouselItemModel>) {
        this.items = items
        list.adapter?.notifyDataSetChanged()
        scheduleRotation()
    }

    /**
     * Prefers the first fully visible item. Mid-scroll, when none is fully visible (-1), it falls
     * back to the first partly visible one, and an empty list gives 0.
     */
    fun currentItem(): Int = layoutManager.findFirstCompletelyVisibleItemPosition().takeIf { it >= 0 }
        ?: layoutManager.findFirstVisibleItemPosition().coerceAtLeast(0)

    /** The left and right keys turn the carousel. */
    private val keys = KeyEventListener { keyCode ->
        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_LEFT -> showItem(currentItem() - 1)
            KeyEvent.KEYCODE_DPAD_RIGHT -> showItem(currentItem() + 1)
        }
    }

    /** Turns to the item at [position], past either end round to the other. */
    private fun showItem(position: Int) {
        if (items.isEmpty()) return
        // floorMod keeps the index in range in both directions: with 5 items, -1 becomes 4 and 5
        // becomes 0.
        list.smoothScrollToPosition(Math.floorMod(position, items.size))
    }

    private fun scheduleRotation() {
        // Removing first keeps a single pending rotation, however often show or attach call this.
        handler.removeCallbacks(rotation)
        // No timer for an interval of 0 or less, a single item, or a detached view.
        if (rotationIntervalSeconds > 0 && items.size > 1 && isAttachedToWindow) {
            handler.postDelayed(rotation, rotationIntervalSeconds * 1000L)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        scheduleRotation()
    }

    override fun onDetachedFromWindow() {
        handler.removeCallbacks(rotation)
        super.onDetachedFromWindow()
    }

    private inner class ItemAdapter : RecyclerView.Adapter<ItemAdapter.Holder>() {
        inner class Holder(val widget: HeroCarouselItemWidget) : RecyclerView.ViewHolder(widget)

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val widget = HeroCarouselItemWidget(parent.context)
            // Each item takes the carousel's measured width so that one fills the view. Before
            // layout the width is 0, and MATCH_PARENT is used instead.
            widget.layoutParams = RecyclerView.LayoutParams(parent.width.takeIf { it > 0 } ?: ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
            widget.setKeyPressListener(keys)
            return Holder(widget)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.widget.configure(clickListener, position, items.size)
            holder.widget.bind(items[position])
        }
    }
}
