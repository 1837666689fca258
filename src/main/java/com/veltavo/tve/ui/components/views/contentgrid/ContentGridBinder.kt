/*
 * Pushes each state from the component's stream into the grid view as title, items and loaded
 * flag. The subscription starts when the binder is built and lasts until the lifecycle owner's
 * onDestroy.
 */
package com.veltavo.tve.ui.components.views.contentgrid

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.veltavo.luna.ComponentState
import com.veltavo.luna.templateengine.RendererBinder
import com.veltavo.luna.utils.EventObservable
import com.veltavo.tve.pagination.Paginator
import io.reactivex.disposables.Disposable

/** Shows a content-grid component's states in its grid view while the page's view lives. */
class ContentGridBinder(
    private val gridView: ContentGridView,
    parent: ViewGroup,
    lifecycleOwner: LifecycleOwner,
    private val paginator: Paginator,
    states: EventObservable<ComponentState>,
) : RendererBinder, DefaultLifecycleObserver {

    private val subscription: Disposable = states.observe().subscribe { state ->
        gridView.show(state.title(), state.items(), state.hasLoaded())
    }

    init {
        // Registering with the lifecycle is the only thing that makes onDestroy run, so without it
        // the subscription would never be disposed.
        lifecycleOwner.lifecycle.addObserver(this)
    }

    override fun view(): View = gridView

    override fun onDestroy(owner: LifecycleOwner) {
        subscription.dispose()
    }
}
