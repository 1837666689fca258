/*
 * Maps each row to a view type, builds the matching widget, binds the row into it and wires a tap
 * listener only on tappable rows. ListAdapter diffs each submitted list against the previous one
 * with DIFF off the main thread.
 */
package com.veltavo.tve.presentation.components.linkmenu

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.veltavo.tve.domain.model.DeviceIdItem
import com.veltavo.tve.domain.model.LinkHeader
import com.veltavo.tve.domain.model.LinkItem
import com.veltavo.tve.domain.model.LoginOutItem
import com.veltavo.tve.domain.model.VersionItem

/**
 * The rows of a link menu, each shown by its widget; a tap on a link row hands the row and its
 * position to [onItemClick]. Headers, the device id and the version are not tappable.
 */
class LinkMenuAdapter(
    private val onItemClick: (LinkItem, Int) -> Unit
) : ListAdapter<LinkItem, LinkMenuAdapter.ViewHolder>(DIFF) {

    /**
     * Every widget built in onCreateViewHolder must be a LinkButtonWidget, since the holder stores
     * that type.
     */
    class ViewHolder(val widget: LinkButtonWidget) : RecyclerView.ViewHolder(widget)

    fun submitItems(items: List<LinkItem>) = submitList(items)

    /**
     * LoginOutItem is matched by equality, as a single object. LinkHeader rows and any type not
     * listed here fall to LINK.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is DeviceIdItem -> DEVICE_ID
        is VersionItem -> VERSION
        LoginOutItem -> LOGIN_OUT
        else -> LINK
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val context = parent.context
        val widget = when (viewType) {
            DEVICE_ID -> DeviceIdWidget(context)
            VERSION -> VersionFooterWidget(context)
            LOGIN_OUT -> LoginOutButtonWidget(context)
            else -> LinkButtonWidget(context)
        }
        // Rows fill the list's width and take the height of their content.
        widget.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return ViewHolder(widget)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.widget.bind(item)
        val tappable = item !is LinkHeader && item !is DeviceIdItem && item !is VersionItem
        // bindingAdapterPosition is read at tap time, so the reported position stays right after
        // rows shift without a rebind.
        holder.widget.setOnClickListener(
            if (tappable) { _ -> onItemClick(item, holder.bindingAdapterPosition) } else null
        )
        // Setting a null listener does not clear the clickability that a recycled row got from an
        // earlier listener, so clickability is set explicitly.
        holder.widget.isClickable = tappable
    }

    private companion object {
        const val LINK = 0
        const val DEVICE_ID = 1
        const val VERSION = 2
        const val LOGIN_OUT = 3

        /**
         * Rows are compared by equality for both identity and content, so an edited row counts as
         * removed and reinserted rather than changed.
         */
        val DIFF = object : DiffUtil.ItemCallback<LinkItem>() {
            override fun areItemsTheSame(oldItem: LinkItem, newItem: LinkItem) = oldItem == newItem
            override fun areContentsTheSame(oldItem: LinkItem, newItem: LinkItem) = oldItem == newItem
        }
    }
}
