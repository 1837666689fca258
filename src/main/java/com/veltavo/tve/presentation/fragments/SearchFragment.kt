/*
 * Hosts a search screen in which a search bar feeds a view model and a tagged child page-loader
 * fragment renders the results. When the view model emits a navigation event, the child loader is
 * added, or re-observed if it already exists; its page states then drive the progress bar, the
 * suggestions container, the error dialog and list padding. Once a page has loaded, its list items
 * go to the view model, and the view model's templates are rendered back through the loader. The
 * flags for pending close, pending query and keyboard state are shared by the text, keyboard and
 * page-state callbacks to decide whether the suggestions container is shown.
 */
package com.veltavo.tve.presentation.fragments

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.veltavo.luna.mobile.presentation.LunaMainActivity
import com.veltavo.luna.mobile.presentation.LunaPageLoaderFragment
import com.veltavo.luna.templateengine.PageLoadState
import com.veltavo.luna.presentation.models.PageRequest
import com.veltavo.luna.presentation.navigation.NavigationController
import com.veltavo.scigo.R
import com.veltavo.tve.KeyboardListener
import com.veltavo.tve.KeyboardUtils
import com.veltavo.tve.databinding.SearchFragmentBinding
import com.veltavo.tve.presentation.fragments.utils.FocusUtils
import com.veltavo.discoverygo.async.ConnectivityUtils
import com.veltavo.tve.presentation.utils.dpToPx
import com.veltavo.tve.presentation.viewmodel.SearchViewModel
import com.veltavo.tve.ui.components.models.SearchBarModel
import com.google.android.material.appbar.AppBarLayout
import org.koin.androidx.viewmodel.ext.android.viewModel

class SearchFragment : TrackedFragment() {

    /**
     * Set by closeSearch and consumed by the next onSearchTextChanged, which then uses
     * closeVisibility instead of searchVisibility and clears the flag.
     */
    private var searchClosePending = false
    /**
     * Set when a submitted navigation command carried a non-empty query; while set, text changes
     * hide the suggestions and Loading shows the progress bar; it is cleared on the next Loaded
     * state.
     */
    private var searchQueryPending = false
    /**
     * Updated by the keyboard listener and forced to false in closeSearch; the touch listeners
     * clear focus only while it is true, and the item touch listener intercepts every touch while
     * it is true.
     */
    private var keyboardOpen = false
    /**
     * observeListItems is called on Loaded states only while this is false; the list-items
     * observer sets it to true on its first emission.
     */
    private var pageListReady = false

    private var keyboardListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /**
     * Makes sure scrollListener is added to the page recycler only once per view, on the first
     * Loaded state.
     */
    private var isScrollListenerAttached = false

    /**
     * Created in createScrollListener during setupObservers, before any page-state callback can
     * attach it.
     */
    private lateinit var scrollListener: RecyclerView.OnScrollListener
    private var _binding: SearchFragmentBinding? = null

    private val viewModel by viewModel<SearchViewModel>()
    /**
     * Throws if it is read while _binding is null, which is before onCreateView and after
     * onDestroy.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The style is applied to the activity theme before inflation, so the views inflated next
        // resolve their attributes against it.
        applySearchTheme()
        _binding = SearchFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // The view is already off the window here, so the listener is removed from the window's
        // observer through the decor view.
        KeyboardUtils.unregister(activity?.window?.decorView, keyboardListener)
        keyboardListener = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A view made anew (back from a page pushed over the tab) has a new list to follow.
        pageListReady = false
        // The new RecyclerView also needs scrollListener attached again on its first Loaded state.
        isScrollListenerAttached = false
        setupObservers()

        // Runs once the activity reaches CREATED; the observer inside is tied to
        // viewLifecycleOwner, so it is removed together with this view.
        activity?.lifecycleScope?.launchWhenCreated {
            observeNavigation()
        }
    }

    private fun setupObservers() {
        // Called before any observer is registered, so every observer starts from the reset state.
        viewModel.resetState()
        viewModel.toolbarChanges.observe(viewLifecycleOwner) {
            // Lifts the suggestions container by the toolbar height; observePageState puts the
            // margin back to 0 on every page state.
            setSearchBottomMargin(resources.getDimensionPixelSize(R.dimen.toolbar_height))
        }
        // Each event is destructured into a title and a message; the progress bar is hidden, and
        // the dialog offers only a close button with no action.
        viewModel.errorDialog.observe(viewLifecycleOwner) { (title, message) ->
            binding.progressBarSearch.visibility = View.GONE
            AlertDialog.Builder(requireContext()).setTitle(title).setMessage(message).setPositiveButton(R.string.close, null).show()
        }
        binding.searchBar.bind(
            model = SearchBarModel(
                hint = getString(R.string.search_hint),
                onSearchTextChanged = { text ->
                    onSearchTextChanged(text.toString())
                },
                searchClosed = { closeSearch() },
            ),
        )
        // createScrollListener must run before any page-state callback reads the lateinit
        // scrollListener.
        setupSearchKeyListeners()
        createScrollListener()
        observeFragmentVisibility()
        observeSearchState()
        setupKeyboardListener()
        setupAppBarListener()
        setupSearchBarTouch()
    }

    /**
     * If the child loader is not found, for example before its transaction commits, no page state
     * is observed, but templates are still observed.
     */
    private fun observePageState() {
        pageLoader?.pageState()
            ?.observe(viewLifecycleOwner) { state ->
                setSearchBottomMargin(0)
                viewModel.updatePageState(state)
                handlePageLoadState(state)
                applyRecyclerPadding()

                // Only the first Loaded state of this view attaches the scroll listener.
                if (!isScrollListenerAttached && state is PageLoadState.Loaded) {
                    view?.findViewById<RecyclerView>(R.id.pageRecycler)?.addOnScrollListener(scrollListener)
                    isScrollListenerAttached = true
                }

                if (state is PageLoadState.Loaded && !pageListReady) {
                    observeListItems()
                }
            }

        // This runs even when pageLoader is null; rendering then only happens once the loader
        // exists.
        observeTemplates()
    }

    private fun observeTemplates() {
        viewModel.templates.observe(viewLifecycleOwner) { templates ->
            applyRecyclerPadding()
            // The view model decides whether to render; triggerSubtree is passed to the loader's
            // rendering call.
            if (viewModel.shouldLoadPage()) {
                pageLoader?.renderTemplate(
                    templates,
                    triggerSubtree = true,
                )
            }
        }
    }

    private fun observeSearchState() {
        // An empty query hides the error text and removes it from focus; a non-empty query formats
        // the message with the query and reports the text to the view model, while its visibility
        // is left to the errorVisibility observer.
        viewModel.searchText.observe(viewLifecycleOwner) { query ->
            if (query.isEmpty()) {
                binding.searchErrorText.isFocusable = false
                binding.searchErrorText.visibility = View.GONE
            } else {
                binding.searchErrorText.isFocusable = true
                binding.searchErrorText.text = getString(R.string.error_description_search, query)
                viewModel.onSearchErrorUpdated(binding.searchErrorText.text.toString())
            }
        }

        // When the value is true, the text is hidden and cannot take focus; when it is false, the
        // text is shown and can take focus.
        viewModel.errorVisibility.observe(viewLifecycleOwner) { hasLocalError ->
            binding.searchErrorText.isFocusable = !hasLocalError
            binding.searchErrorText.visibility = if (hasLocalError) View.GONE else View.VISIBLE
        }

        // Expands the app bar, jumps the list to position 0, and installs the recycler touch
        // handlers on each event.
        viewModel.scrollToTopEvent.observe(viewLifecycleOwner) {
            expandAppBar()
            view?.findViewById<RecyclerView>(R.id.pageRecycler)?.layoutManager?.scrollToPosition(0)
            setupRecyclerTouch()
        }
    }

    /**
     * Example: with no pending close or query and a page that already has items, visibility comes
     * from searchVisibility(keyboardOpen, query); with a pending submitted query or no items, the
     * container is GONE.
     */
    private fun onSearchTextChanged(query: CharSequence) {
        if (searchClosePending) {
            binding.suggestionsContainer.visibility = viewModel.closeVisibility(keyboardOpen)
            searchClosePending = false
        } else {
            binding.suggestionsContainer.visibility = if (searchQueryPending || !viewModel.hasPageItems()) {
                View.GONE
            } else {
                viewModel.searchVisibility(keyboardOpen, query.toString())
            }
        }
        // The query reaches the view model only after the visibility has been chosen.
        viewModel.updateSearchQuery(query.toString())
    }

    /**
     * The child is looked up by tag on each read; the result is null if it is absent or of another
     * type.
     */
    private val pageLoader
        get() = childFragmentManager.findFragmentByTag(LUNA_FRAGMENT_TAG) as? LunaPageLoaderFragment

    /**
     * Null unless the activity is a LunaMainActivity whose current destination is a
     * NavigationController.
     */
    private val navigator
        get() = (activity as? LunaMainActivity)
            ?.currentDestination() as? NavigationController

    private fun addPageLoaderFragment() {
        val pageLoaderFragment = LunaPageLoaderFragment()
        // The request carries the view model's current query and is marked as a search page.
        pageLoaderFragment.arguments = PageRequest(viewModel.searchQuery(), isSearchPage = true).toBundle()
        childFragmentManager
            .beginTransaction()
            .replace(
                R.id.fragment_container,
                pageLoaderFragment,
                LUNA_FRAGMENT_TAG,
            )
            .runOnCommit {
                // Runs after the commit, so the pageLoader lookup by tag can find the new child.
                observePageState()
            }
            .commit()
    }

    private fun closeSearch() {
        searchClosePending = true
        // Set ahead of the keyboard callback so that the close-visibility decision sees a closed
        // keyboard.
        keyboardOpen = false
        FocusUtils.clearFocus(requireView(), requireActivity())
        viewModel.setCloseLabel(getString(R.string.close))
    }

    private fun showErrorMessage() {
        var errorMessage = getString(R.string.error_default_message)
        var errorTitle = "Device Connection Error"
        // With no context, the default message and title are used; only an offline device switches
        // them to the connection texts.
        context?.let {
            if (!ConnectivityUtils.isOnline(it)) {
                errorMessage = getString(R.string.error_technical_issue)
                errorTitle = "Internet connection error"
            }
        }
        viewModel.showError(title = errorTitle, message = errorMessage)
    }

    private fun setupSearchBarTouch() {
        binding.touchOverlay.setOnTouchListener { _, _ ->
            if (keyboardOpen) {
                FocusUtils.clearFocus(requireView(), requireActivity())
            }
            // Returning false leaves the touch unconsumed, so normal handling continues.
            false
        }
    }

    private fun setupRecyclerTouch() {
        view?.findViewById<RecyclerView>(R.id.pageRecycler)?.setOnTouchListener { _, _ ->
            if (keyboardOpen) {
                FocusUtils.clearFocus(
                    rootView = requireView(),
                    activity = requireActivity(),
                )
            }
            false
        }

        view?.findViewById<RecyclerView>(R.id.pageRecycler)?.addOnItemTouchListener(object :
            RecyclerView.OnItemTouchListener {
            // While the keyboard is open, every touch is intercepted, so items do not receive it
            // and onTouchEvent clears focus instead.
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent) = keyboardOpen

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
                if (keyboardOpen) {
                    FocusUtils.clearFocus(requireView(), requireActivity())
                }
            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) = Unit
        })
    }

    private fun observeListItems() {
        pageLoader?.listItems()
            ?.observe(viewLifecycleOwner) {
                pageListReady = true
                // The call is skipped when the list equals currentTemplates().
                if (it != viewModel.currentTemplates()) {
                    viewModel.setTemplates(it)
                }
            }
    }

    private fun expandAppBar() {
        binding.appBar.setExpanded(true, true)
    }

    private fun setSearchBottomMargin(bottomMargin: Int) {
        (binding.suggestionsContainer.layoutParams as LinearLayout.LayoutParams).apply {
            this.bottomMargin = bottomMargin
        }.also {
            // Reassigning the params makes the view apply the new margin.
            binding.suggestionsContainer.layoutParams = it
        }
    }

    private fun applyRecyclerPadding() {
        view?.findViewById<RecyclerView>(R.id.pageRecycler)?.let {
            // 16dp of top padding and 40dp of bottom padding; with clipToPadding off, items scroll
            // through the padded area.
            it.setPadding(0, 16f.dpToPx(it.context).toInt(), 0, 40f.dpToPx(it.context).toInt())
            it.clipToPadding = false
        }
    }

    private fun setupAppBarListener() {
        with(binding) {
            // Fades the toolbar out as the app bar collapses
            appBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBar, verticalOffset ->
                toolbarLayout.root.alpha =
                    1 - Math.abs(verticalOffset.toFloat() / appBar.totalScrollRange)
            })
        }
    }

    private fun observeFragmentVisibility() {
        viewModel.navigationEvents.observe(viewLifecycleOwner) {
            // The first event adds the child loader; later events only observe the existing one
            // again.
            if (childFragmentManager.findFragmentByTag(LUNA_FRAGMENT_TAG) == null) {
                addPageLoaderFragment()
            } else {
                observePageState()
            }
        }
    }

    private fun observeNavigation() {
        // If there is no navigator, no commands are observed.
        navigator?.commands()?.observe(viewLifecycleOwner) { command: NavigationController.Command ->
            val searchBar = binding.searchBar
            // Tells the view model whether the command came from the keyboard's search action.
            viewModel.onUserSubmittedSearch(command.imeAction() == EditorInfo.IME_ACTION_SEARCH)
            val query = searchBar.searchString.toString().trim()
            // The bar is cleared after its trimmed text is read; a non-empty text marks a
            // submitted query as pending.
            searchBar.searchString = ""
            if (query.isNotEmpty()) {
                searchQueryPending = true
            }
        }
    }

    private fun createScrollListener() {
        scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Starting a drag on the list clears focus from the search field.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    FocusUtils.clearFocus(
                        requireView(),
                        requireActivity(),
                    )
                }
            }
        }
    }

    private fun setupKeyboardListener() {
        view?.let { rootView ->
            keyboardListener = KeyboardUtils.register(rootView, object : KeyboardListener {
                override fun onKeyboardStateChanged(isOpen: Boolean) {
                    keyboardOpen = isOpen
                    binding.suggestionsContainer.visibility =
                        viewModel.searchVisibility(
                            keyboardOpen,
                            binding.searchBar.searchString.toString(),
                        )
                }
            })
        }
    }

    private fun handlePageLoadState(state: PageLoadState) {
        when (state) {
            is PageLoadState.Loading -> {
                // The spinner appears only for a submitted query or an empty page, not for reloads
                // over existing items.
                if (searchQueryPending || !viewModel.hasPageItems()) {
                    binding.progressBarSearch.visibility = View.VISIBLE
                }
            }
            is PageLoadState.Loaded -> {
                // Shows the suggestions for a pending query or a non-empty result and clears the
                // pending flag; the progress bar is always hidden.
                if (searchQueryPending || state.itemCount() > 0) {
                    binding.suggestionsContainer.visibility = View.VISIBLE
                    searchQueryPending = false
                }
                binding.progressBarSearch.visibility = View.GONE
            }
            is PageLoadState.Error -> {
                // The progress bar is hidden later by the errorDialog observer that showError
                // feeds.
                binding.suggestionsContainer.visibility = View.VISIBLE
                showErrorMessage()
            }
            // Idle changes nothing.
            PageLoadState.Idle -> null
        }
    }

    private fun applySearchTheme() {
        activity?.theme?.applyStyle(R.style.AppThemeSearchPage, true)
    }

    private fun setupSearchKeyListeners() {
        with(binding) {
            // A D-pad down press moves from the text field to the close button if it is visible,
            // or to firstFocusable otherwise; only ACTION_DOWN of DPAD_DOWN is consumed, and other
            // keys return false.
            searchBar.searchTextView.setOnKeyListener { _, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (searchBar.searchCloseButton.visibility == View.VISIBLE) {
                        searchBar.searchCloseButton.requestFocus()
                    } else {
                        firstFocusable.requestFocus()
                    }
                    true
                } else {
                    false
                }
            }
            // From the close button, a D-pad down press goes straight to firstFocusable.
            searchBar.searchCloseButton.setOnKeyListener { _, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    firstFocusable.requestFocus()
                    true
                } else {
                    false
                }
            }
        }
    }

    companion object {
        /**
         * The same tag is used to add the child loader and to find it again.
         */
        private const val LUNA_FRAGMENT_TAG = "luna_fragment_tag"
    }
}
