/*
 * Steers D-pad focus in a grid of list cards placed inside a vertical rail of pages. Each search
 * finds the focused card's grid position and holds focus on LEFT from position 0 or on RIGHT from
 * position numColumns - 1. It then routes by view type: card widgets go up a page or down to their
 * kebab icon, while images move sideways in this grid or to the same position on the neighbouring
 * page. Page moves need railRecyclerView, which onAttachedToWindow captures.
 */
package com.veltavo.tve.ui.components.views.contentgrid

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veltavo.scigo.R
import com.veltavo.tve.ui.components.views.component.PosterSecondaryListWidget
import com.veltavo.tve.ui.components.views.contentgrid.cards.PosterSecondaryFavoriteListWidget

class ContentGridMyListGridLayoutManager(context: Context, val numColumns: Int) :
    GridLayoutManager(context, numColumns) {

    var recyclerView: RecyclerView? = null
    /**
     * The view three parents above this grid, kept only if it is a RecyclerView. focusAdjacentPage
     * reads page indices and neighbour pages from it, and while it is null no page move happens.
     */
    var railRecyclerView: RecyclerView? = null

    override fun onAttachedToWindow(recyclerView: RecyclerView?) {
        super.onAttachedToWindow(recyclerView)
        this.recyclerView = recyclerView
        railRecyclerView =
            recyclerView?.parent?.parent?.parent as? RecyclerView // find great-grandparent recyclerview
    }

    override fun onInterceptFocusSearch(focused: View, direction: Int): View? {

        // An image's card is its grandparent, so the position is taken there; any other view
        // counts as position 0.
        val positionOfTheItem: Int = when (focused) {
            is ImageView -> getPosition(focused.parent.parent as ViewGroup)
            is PosterSecondaryFavoriteListWidget -> getPosition(focused as ViewGroup)
            is PosterSecondaryListWidget -> getPosition(focused as ViewGroup)

            else -> 0
        }
        val isFirstItem: Boolean = positionOfTheItem == 0
        val isLastItem: Boolean = positionOfTheItem == numColumns - 1
        val isDirectionLeft: Boolean = direction == View.FOCUS_LEFT
        val isDirectionRight: Boolean = direction == View.FOCUS_RIGHT

        // Returning focused keeps focus in place instead of letting it leave the grid sideways.
        if ((isFirstItem && isDirectionLeft) || (isLastItem && isDirectionRight)) return focused

        return when (focused) {
            is PosterSecondaryFavoriteListWidget -> {
                findFocusVertically(focused, positionOfTheItem, direction)
            }

            is PosterSecondaryListWidget -> {
                findFocusVertically(focused, positionOfTheItem, direction)
            }

            is ImageView -> {
                findFocusFromImage(positionOfTheItem, focused, direction)
            }

            else -> {
                super.onInterceptFocusSearch(focused, direction)
            }
        }
    }

    /**
     * UP passes the card's great-grandparent, its page in the rail, to focusAdjacentPage. DOWN
     * returns the kebab icon found under the card, or null if it has none. LEFT and RIGHT go to
     * the base search.
     */
    fun findFocusVertically(
        focused: View,
        positionOfTheItem: Int,
        direction: Int
    ): View? {
        return when (direction) {
            View.FOCUS_UP -> {
                val pageRecyclerChild =
                    focused.parent.parent.parent
                focusAdjacentPage(focused, pageRecyclerChild as View, positionOfTheItem, direction)
            }

            View.FOCUS_DOWN -> {
                focused.findViewById<View>(R.id.kebabIcon)
            }

            else -> {
                super.onInterceptFocusSearch(focused, direction)
            }
        }
    }

    /**
     * E.g. on page 2 of 5, UP scrolls the rail to page 1, finds that page's itemsRecyclerView and
     * returns its child at the same position. UP on the first page, or DOWN on the last, goes to
     * the base search.
     */
    fun focusAdjacentPage(
        currentFocused: View, pageRecyclerChild: View, positionOfTheItem: Int, direction: Int
    ): View? {
        val currentPageIndex: Int = railRecyclerView?.getChildLayoutPosition(pageRecyclerChild) ?: 0
        val lastPageIndex: Int = railRecyclerView?.adapter?.itemCount?.minus(1) ?: 0
        return when {
            direction == View.FOCUS_UP && currentPageIndex != 0 -> {
                val previousPageIndex = currentPageIndex - 1
                // scrollToPosition applies on the next layout pass, so findViewByPosition only
                // finds a page that is already laid out. A null result leaves focus to the default
                // search.
                railRecyclerView?.scrollToPosition(previousPageIndex)
                val prevPageView = railRecyclerView?.layoutManager?.findViewByPosition(previousPageIndex)
                    ?.findViewById<RecyclerView>(R.id.itemsRecyclerView)
                prevPageView?.layoutManager?.findViewByPosition(positionOfTheItem)
            }
            direction == View.FOCUS_DOWN && currentPageIndex < lastPageIndex -> {
                val nextPageIndex = currentPageIndex + 1
                railRecyclerView?.scrollToPosition(nextPageIndex)
                val nextPageView = railRecyclerView?.layoutManager?.findViewByPosition(nextPageIndex)
                    ?.findViewById<RecyclerView>(R.id.itemsRecyclerView)
                nextPageView?.layoutManager?.findViewByPosition(positionOfTheItem)
            }
            else -> super.onInterceptFocusSearch(currentFocused, direction)
        }
    }

    // Function to handle focus from ImageView
    fun findFocusFromImage(
        positionOfTheItem: Int, focused: ImageView, direction: Int
    ): View? {
        // LEFT and RIGHT step to the neighbouring position in this grid. Other directions treat
        // the view five parents up as the page and hand it to focusAdjacentPage.
        return when (direction) {
            View.FOCUS_LEFT -> this.findViewByPosition(positionOfTheItem - 1)
            View.FOCUS_RIGHT -> this.findViewByPosition(positionOfTheItem + 1)
            else -> {
                val pageRecyclerChild =
                    focused.parent.parent.parent.parent.parent
                focusAdjacentPage(focused, pageRecyclerChild as View, positionOfTheItem, direction)
            }
        }
    }
}
