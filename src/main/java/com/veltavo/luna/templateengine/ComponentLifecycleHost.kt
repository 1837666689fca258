/*
 * Base class for one template's component. A subclass returns that template's renderers, and
 * PageComponentAdapter calls createRenderers on a new host at each page render. It then matches
 * each renderer by position against the renderer already shown for the component.
 */
package com.veltavo.luna.templateengine

import android.content.Context
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.veltavo.luna.data.models.LunaActionType

/** A component of a page for one template: it makes the renderers that show the component. */
abstract class ComponentLifecycleHost(
    private val templateId: String,
    supportedActions: List<LunaActionType>
) {
    /** What a renderer gets to make its view. */
    class RendererArgs(
        val context: Context,
        private val parent: ViewGroup,
        val lifecycleOwner: LifecycleOwner
    ) {
        fun context(): Context = context
        fun parent(): ViewGroup = parent
        fun lifecycleOwner(): LifecycleOwner = lifecycleOwner
    }

    fun templateId(): String = templateId

    /** Whether a page refresh shows this component's new content even when its renderer would not. */
    open fun canRefresh(): Boolean = false

    /**
     * Called again at every page render; a new renderer is dropped when an earlier renderer at the
     * same position is kept instead.
     */
    abstract fun createRenderers(): List<ComponentRenderer>
}
