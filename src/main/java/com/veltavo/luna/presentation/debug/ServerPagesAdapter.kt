/*
 * Lists page links as text rows: each row shows one string of the fixed pages list. A tap passes
 * that string to the listener set through setOnPageClickListener.
 */
package com.veltavo.luna.presentation.debug

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.veltavo.luna.LunaLayoutIds

/** The debug settings' list of the server's pages; a tap opens the page. */
class ServerPagesAdapter(private val pages: List<String>) : RecyclerView.Adapter<ServerPagesAdapter.Holder>() {

    fun interface OnPageClickListener {
        fun onPageClick(pageLink: String)
    }

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    private var listener: OnPageClickListener? = null

    fun pages(): List<String> = pages

    fun setOnPageClickListener(listener: OnPageClickListener) {
        this.listener = listener
    }

    override fun getItemCount(): Int = pages.size

    /**
     * The root of the inflated layout must itself be a TextView, or the cast throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(LunaLayoutIds.dropdown_item, parent, false) as TextView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val page = pages[position]
        holder.text.text = page
        // The listener is read at tap time, so a listener set after binding still gets the taps.
        // With no listener set, a tap does nothing.
        holder.text.setOnClickListener { listener?.onPageClick(page) }
    }
}
