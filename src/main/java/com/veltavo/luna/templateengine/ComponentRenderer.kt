/*
 * Holds the latest ComponentState of one component row, and subclasses react to it.
 * PageComponentAdapter sets componentId and the state, compares the old and new renderer through
 * shouldUpdate, and calls createBinder once to make the row's view.
 */
package com.veltavo.luna.templateengine

import com.veltavo.luna.ComponentState
import android.view.View
import com.veltavo.luna.data.models.ComponentItem
import com.veltavo.luna.templateengine.animation.ComponentItemAnimator

/** Shows a component's state in a view that its binder makes. */
abstract class ComponentRenderer(private val host: ComponentLifecycleHost) {
    /**
     * Until the first update, the state has the host's template id, an empty title, no items and
     * no holding page.
     */
    private var state = ComponentState(host.templateId(), "", emptyList(), false, null)
    private var useGridLayout = false
    /**
     * Stays at -1 until a column count is set.
     */
    private var columnCount = -1

    /** Told when the user picks an item of the component. */
    fun interface ClickListener {
        fun onItemClicked(item: ComponentItem, position: Int)
    }

    /** How the component's row comes and goes on the page; none by default. */
    open val itemAnimation: ComponentItemAnimator.ItemAnimation? = null

    /** The view id of the component's row. */
    val viewId: Int = View.generateViewId()

    /** The id of the page component this renderer shows. */
    var componentId: String = ""

    fun host(): ComponentLifecycleHost = host

    fun state(): ComponentState = state

    fun items(): List<ComponentItem> = state.items()

    /**
     * The state is stored before onStateChanged runs, so state() inside the callback already
     * returns the new state.
     */
    fun updateState(state: ComponentState) {
        this.state = state
        onStateChanged(state)
    }

    open fun onStateChanged(state: ComponentState) {}

    /** Whether this renderer shows [componentRenderer]'s newer state of the same component. */
    open fun shouldUpdate(componentRenderer: ComponentRenderer): Boolean =
        componentRenderer.state().items() != state.items()

    open fun onConfigurationChanged() {}

    fun setUseGridLayout(useGridLayout: Boolean) {
        this.useGridLayout = useGridLayout
    }

    fun setColumnCount(columnCount: Int) {
        this.columnCount = columnCount
    }

    /**
     * PageComponentAdapter calls this when it makes the row's view holder, passing the
     * RecyclerView as parent.
     */
    abstract fun createBinder(arguments: ComponentLifecycleHost.RendererArgs): RendererBinder
}
