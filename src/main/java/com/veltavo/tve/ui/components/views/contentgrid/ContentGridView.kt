/*
 * Builds a vertical stack of title, card list, empty-state holder and loading shimmer, and redraws
 * it from a whole state on each show call. Subclasses change only the hooks: toCardModels maps
 * items, cardType picks a view type per model, createCard builds a card for that type and bindCard
 * fills it. The inner adapter calls these in that order. The layout manager is fixed once in init
 * from the column count and listOrientation. scrollPosition and scrollToPosition let a subclass
 * save and restore the list's place.
 */
package com.veltavo.tve.ui.components.views.contentgrid

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veltavo.luna.data.models.ComponentItem
import com.veltavo.luna.presentation.interfaces.ItemClickListener
import com.veltavo.scigo.R
import com.veltavo.tve.ui.components.factories.contentgrid.ContentGridConfig
import com.veltavo.tve.ui.components.models.CardModel
import com.veltavo.tve.ui.components.views.contentgrid.cards.BaseDetailCardWidget
import com.veltavo.tve.ui.components.views.contentgrid.cards.CardWidget
import com.veltavo.tve.ui.components.views.contentgrid.cards.DefaultBasicWidget
import com.veltavo.tve.utils.ItemNavigator

/**
 * A content grid: the component's title over its cards, in [ContentGridConfig.columnCount] columns
 * or, without a column count, as a rail ([listOrientation]). A grid whose items loaded empty shows
 * the config's empty layout instead, and one not loaded yet a shimmer. Each item is shown by the
 * card of its kind ([cardType]); picking a card opens its item.
 */
open class ContentGridView @JvmOverloads constructor(
    context: Context,
    val config: ContentGridConfig? = null
) : LinearLayout(context) {

    private val title = TextView(context)
    private val list = RecyclerView(context)
    private val empty = FrameLayout(context)
    private val shimmer = RailLoadingShimmer(context)
    private val cards = CardAdapter()

    /** How a rail runs; lists of details run down the page. */
    open val listOrientation: Int
        get() = RecyclerView.HORIZONTAL

    init {
        orientation = VERTICAL
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        TextViewCompat.setTextAppearance(title, android.R.style.TextAppearance_Medium)
        // 12 dp in pixels; at density 2.0 this is 24, so the title gets 24 px on three sides and
        // 12 px below.
        val padding = (12 * resources.displayMetrics.density).toInt()
        title.setPadding(padding, padding, padding, padding / 2)
        addView(title)
        // -1 stands for no config or no column count. Any count above 0 gives a grid of that many
        // columns; anything else gives a rail in listOrientation.
        val columns = config?.columnCount ?: -1
        list.id = R.id.itemsRecyclerView
        list.layoutManager = if (columns > 0) ContentGridMyListGridLayoutManager(context, columns)
        else ContentGridRailFocusManager(context, listOrientation, false)
        list.isNestedScrollingEnabled = false
        list.adapter = cards
        addView(list)
        addView(empty)
        // The empty holder and the shimmer sit below the list in the stack, and show toggles which
        // of them is visible.
        addView(shimmer)
    }

    /** The kind of card [model] is shown with; each kind is made by [createCard]. */
    open fun cardType(model: CardModel): Int = 0

    /** A card of [type]. */
    open fun createCard(context: Context, type: Int): View = DefaultBasicWidget(context)

    /** Shows [model] in [card]. */
    open fun bindCard(card: View, model: CardModel) = (card as CardWidget).bind(model)

    /** What the cards show of [items]. */
    open fun toCardModels(items: List<ComponentItem>): List<CardModel> = items.map { CardModel.from(it) }

    /** Opens the item of this grid with the id it is told of. */
    protected val itemClickListener =
        ItemClickListener { id -> cards.models.firstOrNull { it.id == id }?.let { ItemNavigator.onItemClicked(this, it) } }

    /**
     * Items are mapped before anything else, so a subclass sees the whole list at once. The empty
     * layout shows only when the grid has loaded, there are no models and the config has an
     * emptyView. For example, loaded with zero items and no config leaves an empty, visible list.
     * The shimmer follows hasLoaded alone.
     */
    fun show(titleText: String, items: List<ComponentItem>, hasLoaded: Boolean) {
        val models = toCardModels(items)
        title.text = titleText
        title.isVisible = titleText.isNotEmpty()
        cards.submit(models)
        val showEmpty = hasLoaded && models.isEmpty() && config?.emptyView != null
        // The holder is cleared on every call, so repeated empty states never stack inflated
        // layouts.
        empty.removeAllViews()
        // Both !! are covered by showEmpty, which already required config and emptyView to be
        // non-null.
        if (showEmpty) LayoutInflater.from(context).inflate(config!!.emptyView!!, empty, true)
        empty.isVisible = showEmpty
        list.isVisible = !showEmpty
        shimmer.isVisible = !hasLoaded
    }

    /**
     * Gives 0 when the layout manager is not a LinearLayoutManager. It also turns the -1 that
     * findFirstVisibleItemPosition returns for an empty list into 0.
     */
    fun scrollPosition(): Int =
        (list.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition()?.coerceAtLeast(0) ?: 0

    fun scrollToPosition(position: Int) = list.scrollToPosition(position)

    private inner class CardAdapter : RecyclerView.Adapter<CardAdapter.Holder>() {
        inner class Holder(val card: View) : RecyclerView.ViewHolder(card)

        var models: List<CardModel> = emptyList()
            private set

        fun submit(models: List<CardModel>) {
            this.models = models
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = models.size

        // View types come from cardType, so RecyclerView only reuses a card for a model of the
        // same kind.
        override fun getItemViewType(position: Int): Int = cardType(models[position])

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val card = createCard(parent.context, viewType)
            // Cards stretch to the list width in a column grid or a vertical list, and wrap their
            // own width in a horizontal rail.
            val grid = list.layoutManager is ContentGridMyListGridLayoutManager || listOrientation == RecyclerView.VERTICAL
            val width = if (grid) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
            card.layoutParams = RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
            return Holder(card)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val model = models[position]
            val card = holder.card
            // The listener is set on every bind rather than at creation, because a recycled card
            // shows a different model.
            card.setOnClickListener { ItemNavigator.onItemClicked(card, model) }
            // Detail cards report picks by id through itemClickListener, which looks the id up in
            // the adapter's current models.
            if (card is BaseDetailCardWidget) card.itemClickListener = itemClickListener
            bindCard(card, model)
        }
    }
}
