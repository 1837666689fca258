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
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veltavo.luna.data.models.ComponentItem
import com.veltavo.tve.ui.components.factories.contentgrid.ContentGridConfig
import com.veltavo.tve.ui.components.models.CardModel
import com.veltavo.tve.ui.components.views.contentgrid.cards.CardWidget
import com.veltavo.tve.ui.components.views.contentgrid.cards.DefaultBasicWidget

/**
 * A content grid: the component's title over its cards, in [ContentGridConfig.columnCount] columns
 * or, without a column count, as a horizontal rail. A grid whose items loaded empty shows the
 * config's empty layout instead.
 */
open class ContentGridView @JvmOverloads constructor(
    context: Context,
    val config: ContentGridConfig? = null
) : LinearLayout(context) {

    private val title = TextView(context)
    private val list = RecyclerView(context)
    private val empty = FrameLayout(context)
    private val cards = CardAdapter()

    init {
        orientation = VERTICAL
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        TextViewCompat.setTextAppearance(title, android.R.style.TextAppearance_Medium)
        val padding = (12 * resources.displayMetrics.density).toInt()
        title.setPadding(padding, padding, padding, padding / 2)
        addView(title)
        val columns = config?.columnCount ?: -1
        list.layoutManager = if (columns > 0) GridLayoutManager(context, columns)
        else LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        list.isNestedScrollingEnabled = false
        list.adapter = cards
        addView(list)
        addView(empty)
    }

    /** The card one item is shown with. */
    open fun createCard(context: Context): CardWidget = DefaultBasicWidget(context)

    /** What the card shows of [item]. */
    open fun toCardModel(item: ComponentItem): CardModel = CardModel.from(item)

    fun show(titleText: String, items: List<ComponentItem>, hasLoaded: Boolean) {
        val models = items.map(::toCardModel)
        title.text = titleText
        title.isVisible = titleText.isNotEmpty()
        cards.submit(models)
        val showEmpty = hasLoaded && models.isEmpty() && config?.emptyView != null
        empty.removeAllViews()
        if (showEmpty) LayoutInflater.from(context).inflate(config!!.emptyView!!, empty, true)
        empty.isVisible = showEmpty
        list.isVisible = !showEmpty
    }

    fun scrollPosition(): Int =
        (list.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition()?.coerceAtLeast(0) ?: 0

    fun scrollToPosition(position: Int) = list.scrollToPosition(position)

    private inner class CardAdapter : RecyclerView.Adapter<CardAdapter.Holder>() {
        inner class Holder(val card: CardWidget) : RecyclerView.ViewHolder(card)

        private var models: List<CardModel> = emptyList()

        fun submit(models: List<CardModel>) {
            this.models = models
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = models.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val card = createCard(parent.context)
            val width = if (list.layoutManager is GridLayoutManager) ViewGroup.LayoutParams.MATCH_PARENT
            else ViewGroup.LayoutParams.WRAP_CONTENT
            card.layoutParams = RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
            return Holder(card)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) = holder.card.bind(models[position])
    }
}
