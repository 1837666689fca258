/*
 * Keeps D-pad focus inside a horizontal rail and adjusts page scrolling around detail favourite
 * cards. Each focus search looks at the focused view first. Inside a DetailFavoriteListWidget, it
 * scrolls the page recycler so the card clears the sticky message or the screen bottom, then
 * defers to the base search. On a standard, poster or network card, it holds focus at the rail's
 * first and last positions. Any other view goes straight to the base search.
 */
package com.veltavo.tve.ui.components.views.contentgrid

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veltavo.scigo.R
import com.veltavo.tve.ui.components.views.contentgrid.cards.DetailFavoriteListWidget
import com.veltavo.tve.ui.components.views.contentgrid.cards.NetworkCircleWidget
import com.veltavo.tve.ui.components.views.contentgrid.cards.PosterPrimaryListWidget
import com.veltavo.tve.ui.components.views.contentgrid.cards.StandardCardView
import kotlin.math.abs

class ContentGridRailFocusManager(context: Context, asOrientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, asOrientation, reverseLayout) {

    var railRecycler: RecyclerView? = null

    override fun onAttachedToWindow(recyclerView: RecyclerView?) {
        super.onAttachedToWindow(recyclerView)
        railRecycler = recyclerView
    }

    /**
     * lastPosition is null when the rail or its adapter is missing, so only the left edge can hold
     * focus then.
     */
    fun isAtEdge(direction: Int, position: Int, lastPosition: Int?): Boolean {
        return (direction == View.FOCUS_LEFT && position == 0) ||
                (direction == View.FOCUS_RIGHT && lastPosition != null && position == lastPosition)
    }

    fun findNextFocus(focused: View, direction: Int): View? =
        when {
            isAtEdge(
                direction,
                getPosition(focused),
                railRecycler?.adapter?.itemCount?.minus(1)
            ) ->
                focused

            else -> super.onInterceptFocusSearch(focused, direction)
        }

    override fun onInterceptFocusSearch(focused: View, direction: Int): View? {
        // If the focused view is part of a DetailFavoriteListWidget
        val isDetailFavoriteListCard = focused.parent is DetailFavoriteListWidget
                || (focused is ImageView && focused.parent.parent is DetailFavoriteListWidget)
        return when {
            isDetailFavoriteListCard -> {
                adjustStickyScroll(focused, direction)
                super.onInterceptFocusSearch(focused, direction)
            }

            isCardWidget(focused) -> findNextFocus(focused, direction)

            else -> super.onInterceptFocusSearch(focused, direction)
        }
    }

    /**
     * The card is the image's grandparent or the focused view's parent. Moving UP with a visible,
     * non-empty sticky layout, the page smooth-scrolls up one card height once the card top is
     * within a card height of the sticky bottom: sticky bottom 120 and card top 300 with height
     * 200 give 180 ≤ 200. Moving DOWN from an image with no visible sticky layout, it scrolls down
     * when less than a card height remains below: 1080 − 950 = 130 < 200.
     */
    fun adjustStickyScroll(focused: View, direction: Int) {
        val view = if (focused is ImageView) focused.parent.parent else focused.parent
        val stickyMessageLayout: LinearLayout = focused.rootView.findViewById(R.id.stickyLayout)
        val cardHeight: Int = (view as? View)?.height ?: 0
        val rect = Rect().also { rect ->
            (view as? View)?.getGlobalVisibleRect(rect)
        }
        val recyclerView: RecyclerView? = focused.rootView.findViewById(R.id.pageRecycler)
        if (stickyMessageLayout.childCount > 0 && stickyMessageLayout.visibility == View.VISIBLE && direction == View.FOCUS_UP) {
            val rootRect = Rect().also { stickyMessageLayout.getGlobalVisibleRect(it) }
            if (abs(rect.top - (rootRect.top + stickyMessageLayout.height)) <= cardHeight) {
                recyclerView?.smoothScrollBy(0, -cardHeight)
            }
        } else if (stickyMessageLayout.visibility != View.VISIBLE && direction == View.FOCUS_DOWN && focused is ImageView && screenHeight-rect.bottom < cardHeight) {
            recyclerView?.scrollBy(0, cardHeight)
        }
    }

    /**
     * Read once at construction. adjustStickyScroll compares card bottoms against this value in
     * pixels.
     */
    val screenHeight = context.resources.displayMetrics.heightPixels

    fun isCardWidget(focused: View): Boolean {
        return (focused is StandardCardView || focused is PosterPrimaryListWidget || focused is NetworkCircleWidget)
    }

}
