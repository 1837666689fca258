/*
 * Adapts a pair of functions, one that makes a view and one that draws a state into it, to Luna's
 * renderer model. The single renderer holds one EventObservable and emits each state change into
 * it. Every binder made for a page subscribes to that observable and redraws its own view. A
 * binder unsubscribes when its lifecycle owner is destroyed, so the view of a destroyed page is no
 * longer drawn.
 */
package com.veltavo.tve.ui.components.factories

import android.content.Context
import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.veltavo.luna.ComponentState
import com.veltavo.luna.templateengine.ComponentLifecycleHost
import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.luna.templateengine.RendererBinder
import com.veltavo.luna.utils.EventObservable

/**
 * A component shown by one view: [createView] makes it for the page, [show] fills it with each
 * state of the component while the page's view lives.
 */
open class ViewComponent<V : View>(
    templateId: String,
    private val createView: (Context) -> V,
    private val show: (V, ComponentState) -> Unit
) : ComponentLifecycleHost(templateId, emptyList()) {

    override fun createRenderers(): List<ComponentRenderer> = listOf(object : ComponentRenderer(this) {
        private val states = EventObservable<ComponentState>()

        override fun onStateChanged(state: ComponentState) = states.emit(state)

        // Makes a fresh view for every binder, so each page that shows the component has its own
        // view.
        override fun createBinder(arguments: RendererArgs): RendererBinder =
            Binder(createView(arguments.context()), arguments.lifecycleOwner(), states)
    })

    private inner class Binder(private val view: V, owner: LifecycleOwner, states: EventObservable<ComponentState>) :
        RendererBinder, DefaultLifecycleObserver {
        private val subscription = states.observe().subscribe { show(view, it) }

        init {
            owner.lifecycle.addObserver(this)
        }

        override fun view(): View = view

        override fun onDestroy(owner: LifecycleOwner) {
            subscription.dispose()
        }
    }
}
