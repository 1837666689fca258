/*
 * Feeds a RecyclerView with one row per component renderer. render builds the new renderer list
 * from the page and reuses renderers already shown for the same template, key and position. It
 * gives each renderer its own view type and lets DiffUtil dispatch the inserts, removals and
 * moves. Each view is made once per renderer and never rebound, because the renderer's state
 * drives its binder.
 */
package com.veltavo.luna.templateengine.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.veltavo.luna.ComponentState
import com.veltavo.luna.data.models.HoldingPage
import com.veltavo.luna.templateengine.ComponentFactory
import com.veltavo.luna.templateengine.ComponentLifecycleHost
import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.luna.templateengine.Page
import com.veltavo.luna.templateengine.animation.ComponentItemAnimator
import timber.log.Timber

/** A page's components as rows: one renderer each, made by the host for its template; each row's view follows [lifecycleOwner] (the page view's). */
class PageComponentAdapter(
    private val componentFactory: ComponentFactory,
    var lifecycleOwner: LifecycleOwner
) : RecyclerView.Adapter<PageComponentAdapter.ComponentViewHolder>() {

    /** A component's row; it comes and goes with its renderer's [itemAnimation]. */
    class ComponentViewHolder(val renderer: ComponentRenderer, view: android.view.View) : RecyclerView.ViewHolder(view) {
        /**
         * Read from the renderer on each access rather than stored.
         */
        val itemAnimation: ComponentItemAnimator.ItemAnimation?
            get() = renderer.itemAnimation
    }

    /**
     * The rows in display order, replaced as a whole by each render.
     */
    private var renderers: List<ComponentRenderer> = emptyList()

    /** Each renderer has its own view type, so a row's view is only ever bound to its renderer. */
    private val viewTypes = mutableMapOf<ComponentRenderer, Int>()
    /**
     * Only ever grows, so a view type number is never given to a second renderer.
     */
    private var nextViewType = 0

    /**
     * Shows [page]. A component already shown (same id, template and query) keeps its view; it shows the
     * new content when its host allows a refresh or its renderer asks for the update. Rows that
     * come or go are animated by the page's item animator.
     */
    fun render(page: Page, context: Context) {
        // Every state built in this render gets the page's alias as its holding page.
        val holdingPage = HoldingPage(page.alias)
        // Groups the renderers shown now by template and componentId; a host with several
        // renderers gives a list in position order.
        val shown = renderers.groupBy { it.state().templateId() to it.componentId }
        val next = page.components.flatMap { component ->
            // A search component showing another query's results is another component.
            val key = component.query?.takeIf { it.isNotEmpty() }?.let { "${component.id}?$it" } ?: component.id
            // A new host is made at every render, even for components already shown.
            val host = componentFactory.create(component.templateId, context)
            if (host == null) Timber.w("No widget for template ${component.templateId}")
            // With no host, the component gives no rows and is skipped.
            host?.createRenderers().orEmpty().mapIndexed { index, renderer ->
                renderer.componentId = key
                renderer.updateState(ComponentState(component.templateId, component.title, component.items, true, holdingPage))
                // Matches by template, key and index. For example, the second renderer of
                // component "c1" with query "news" looks for an old renderer under key "c1?news"
                // at index 1.
                val old = shown[component.templateId to key]?.getOrNull(index)
                if (old == null) renderer else {
                    // The old renderer and its view stay. The new state is copied onto it only if
                    // the host allows refresh or shouldUpdate finds different items; otherwise the
                    // old state stays, and in both cases the new renderer is dropped.
                    if (old.host().canRefresh() || old.shouldUpdate(renderer)) old.updateState(renderer.state())
                    old
                }
            }
        }
        val previous = renderers
        renderers = next
        // Removes view types of renderers that are gone, then numbers each new renderer; kept
        // renderers keep their numbers.
        viewTypes.keys.retainAll(next.toSet())
        next.forEach { viewTypes.getOrPut(it) { nextViewType++ } }
        DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = previous.size
            override fun getNewListSize() = next.size
            // Two rows are the same only if they hold the same renderer object, so a reused
            // renderer can move but a new renderer is always an insert.
            override fun areItemsTheSame(oldPosition: Int, newPosition: Int) = previous[oldPosition] === next[newPosition]
            // Contents always count as equal, so no change is dispatched, and a kept renderer
            // shows new state through its own binder.
            override fun areContentsTheSame(oldPosition: Int, newPosition: Int) = true
        }).dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int = renderers.size

    /**
     * getValue throws for a renderer without a type, but render gives every renderer in the list a
     * type.
     */
    override fun getItemViewType(position: Int): Int = viewTypes.getValue(renderers[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ComponentViewHolder {
        // View types are one per renderer, so the renderer that owns the type is the one this row
        // belongs to.
        val renderer = renderers.first { viewTypes[it] == viewType }
        // The view gets the lifecycleOwner set at this moment; setting lifecycleOwner later
        // affects only views made after that.
        val binder = renderer.createBinder(ComponentLifecycleHost.RendererArgs(parent.context, parent, lifecycleOwner))
        return ComponentViewHolder(renderer, binder.view())
    }

    /** The row's binder follows its renderer's state by itself. */
    override fun onBindViewHolder(holder: ComponentViewHolder, position: Int) {}
}
