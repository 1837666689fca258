package com.veltavo.luna.presentation.pagerenderer

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.veltavo.luna.LunaLayoutIds
import com.veltavo.luna.di.KoinAware
import com.veltavo.luna.templateengine.ComponentFactory
import com.veltavo.luna.templateengine.Page
import com.veltavo.luna.templateengine.PageLoadRequest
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

    protected val pageViewModel: LunaPageViewModel by viewModel()

    private val componentFactory: ComponentFactory by inject()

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
        adapter = PageComponentAdapter(componentFactory, viewLifecycleOwner).also { recycler.adapter = it }
        pageViewModel.page().observe(viewLifecycleOwner) { renderTemplate(it) }
        if (currentPage == null) PageLoadRequest.fromBundle(arguments)?.let { loadPage(it, false) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        adapter = null
    }

    fun renderTemplate(page: Page) {
        adapter?.render(page, requireContext())
    }

    fun loadPage(request: PageLoadRequest, forceWholePageRefresh: Boolean) {
        pageViewModel.loadPage(request, forceWholePageRefresh)
    }
}
