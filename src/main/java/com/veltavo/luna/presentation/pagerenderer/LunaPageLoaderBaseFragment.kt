/*
 * Base fragment for pages. On view creation it sets up a one-column grid of components and
 * observes the view model's page, rendering each page and telling the toolbar about it. It loads
 * the page named in its arguments unless the view model already holds one. Subclasses supply
 * reload and the refresh container. One adapter outlives each view and the view model keeps the
 * page, so a rebuilt view shows the page without loading it again.
 */
package com.veltavo.luna.presentation.pagerenderer

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.veltavo.luna.IdResources
import com.veltavo.luna.LunaLayoutIds
import com.veltavo.luna.presentation.LunaActivityToolbarBase
import com.veltavo.luna.di.KoinAware
import com.veltavo.luna.templateengine.ComponentFactory
import com.veltavo.luna.templateengine.Page
import com.veltavo.luna.templateengine.PageLoadRequest
import com.veltavo.luna.templateengine.PageLoadState
import com.veltavo.luna.templateengine.adapter.PageComponentAdapter
import com.veltavo.luna.templateengine.animation.ComponentItemAnimator
import com.veltavo.luna.templateengine.layoutManager.LunaPageRecyclerLayoutManager
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Shows a Luna page: loads the page its arguments ask for and renders its components, each by the
 * widget that the app's component factory has for its template.
 */
abstract class LunaPageLoaderBaseFragment : Fragment(), KoinAware {

    /**
     * Scoped to this fragment by Koin, so the page survives view recreation.
     */
    protected val pageViewModel: LunaPageViewModel by viewModel()

    private val componentFactory: ComponentFactory by inject()

    /** The page's components, kept while the fragment is: a view made anew shows the same ones (a playlist at the item it was on). */
    private var adapter: PageComponentAdapter? = null

    protected val currentPage: Page?
        get() = pageViewModel.currentPage()

    abstract fun reloadPage()

    abstract fun getRefreshContainer(): ViewGroup

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recycler = view.findViewById<RecyclerView>(LunaLayoutIds.pageRecycler)
        recycler.layoutManager = LunaPageRecyclerLayoutManager(1, StaggeredGridLayoutManager.VERTICAL).apply { scrollEnabled = true }
        recycler.itemAnimator = ComponentItemAnimator(recycler)
        // A kept adapter gets the new view's lifecycle owner in place of the destroyed one; the
        // first view creates the adapter.
        adapter = (adapter?.apply { lifecycleOwner = viewLifecycleOwner } ?: PageComponentAdapter(componentFactory, viewLifecycleOwner))
            .also { recycler.adapter = it }
        // Bound to the view's lifecycle, so a rebuilt view has the last page replayed to it at
        // once.
        pageViewModel.page().observe(viewLifecycleOwner) {
            renderTemplate(it)
            notifyToolbar(it, recycler)
        }
        // Skipped when the arguments hold no readable request or a page is already loaded.
        if (currentPage == null) PageLoadRequest.fromBundle(arguments)?.let { loadPage(it, false) }
    }

    /** The screen's toolbar learns the page shown (its route and list), when the page is in view. */
    private fun notifyToolbar(page: Page, recycler: RecyclerView) {
        // A hidden fragment, or one inside a hidden parent, leaves the toolbar alone, so only the
        // tab in view sets it. The route is the alias with a leading slash: home gives /home.
        if (isHidden || parentFragment?.isHidden == true) return
        (activity?.findViewById<View>(IdResources.toolbar) as? LunaActivityToolbarBase)
            ?.onPageLoaded(PageLoadRequest.fromBundle(arguments)?.context, "/${page.alias}", recycler)
    }

    override fun onDestroyView() {
        // Detaching lets the kept adapter drop its tie to the old RecyclerView before that view
        // goes.
        view?.findViewById<RecyclerView>(LunaLayoutIds.pageRecycler)?.adapter = null
        super.onDestroyView()
    }

    fun renderTemplate(page: Page) {
        // The adapter is null only before the first view is created.
        adapter?.render(page, requireContext())
    }

    /**
     * Shows [components] on the page; with [triggerSubtree] their content is loaded anew first
     * (a search page's results for the components' query).
     */
    fun renderTemplate(components: List<Page.Component>, triggerSubtree: Boolean) {
        // With triggerSubtree, the view model reloads the components and the page observer renders
        // the result. Otherwise a copy with the new components is drawn at once, and the view
        // model's page stays unchanged.
        if (triggerSubtree) pageViewModel.loadComponents(components)
        else currentPage?.let { renderTemplate(it.withComponents(components)) }
    }

    fun pageState(): LiveData<PageLoadState> = pageViewModel.pageLoadState()

    /** The components of the page shown. */
    fun listItems(): LiveData<List<Page.Component>> = pageViewModel.page().map { it.components }

    fun loadPage(request: PageLoadRequest, forceWholePageRefresh: Boolean) {
        pageViewModel.loadPage(request, forceWholePageRefresh)
    }
}
