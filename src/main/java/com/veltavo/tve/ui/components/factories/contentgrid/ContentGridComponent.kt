/*
 * Builds a content grid component whose view variant and layout settings are chosen from its own
 * template id and, for poster secondary grids, from the holding page's template id. Its single
 * renderer forwards component states into an EventObservable. It hands that observable, a
 * Paginator and the chosen view to a ContentGridBinder. When a binder is created, the component
 * registers itself as an observer of the renderer's lifecycle owner, so onCreate and onDestroy
 * start and stop the injected GridPresenter, but only for poster secondary templates. Poster
 * secondary templates also get grid layout with a resource-defined column count, and tablets
 * recompute columns on rotation.
 */
package com.veltavo.tve.ui.components.factories.contentgrid

import android.content.Context
import android.view.Surface
import android.view.WindowManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.veltavo.luna.ComponentState
import com.veltavo.luna.data.models.HoldingPage
import com.veltavo.luna.data.models.LunaActionType
import com.veltavo.luna.templateengine.ComponentLifecycleHost
import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.luna.templateengine.RendererBinder
import com.veltavo.luna.utils.EventObservable
import com.veltavo.scigo.R
import com.veltavo.tve.pagination.Paginator
import com.veltavo.tve.ui.components.presenters.GridPresenter
import com.veltavo.tve.ui.components.views.contentgrid.ContentGridBinder
import com.veltavo.tve.ui.components.views.contentgrid.ContentGridView
import com.veltavo.tve.ui.components.views.contentgrid.DetailGridView
import com.veltavo.tve.ui.components.views.contentgrid.FallbackGridView
import com.veltavo.tve.ui.components.views.contentgrid.FavoriteGridView
import com.veltavo.tve.ui.components.views.contentgrid.CircleGridView
import com.veltavo.tve.ui.components.views.contentgrid.GridStateManager
import com.veltavo.tve.ui.components.views.contentgrid.PosterPrimaryGridView
import com.veltavo.tve.ui.components.views.contentgrid.PosterSecondaryGridView
import com.veltavo.tve.ui.components.views.contentgrid.StandardGridView
import com.veltavo.tve.ui.components.views.contentgrid.StandardPrimaryGridView
import com.veltavo.tve.ui.components.views.contentgrid.StandardSecondaryGridView
import com.veltavo.tve.presentation.utils.DeviceUtils
import com.veltavo.tve.utils.ViewModelFactory
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Passes the template id and the four item-state actions (deselect all, set default, select,
 * deselect) to the host.
 */
class ContentGridComponent(templateId: String, private val context: Context) :
    ComponentLifecycleHost(
        templateId,
        listOf(
            LunaActionType.DeselectAllItems,
            LunaActionType.SetDefaultItemState,
            LunaActionType.SelectItemState,
            LunaActionType.DeselectItemState
        )
    ), KoinComponent, DefaultLifecycleObserver {

    /**
     * Resolved lazily through Koin, and every use is guarded by isPosterSecondaryTemplate, so
     * other templates never touch the presenter.
     */
    private val presenter: GridPresenter by inject()

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    /**
     * The && short-circuits, so the presenter is asked only for poster secondary templates; every
     * other template, or a non-refreshable presenter, falls back to the host's default answer.
     */
    override fun canRefresh(): Boolean {
        return if (isPosterSecondaryTemplate() && presenter.isRefreshable()) {
            true
        } else {
            super.canRefresh()
        }
    }

    /**
     * Logic for deciding what type of view to create.
     */
    internal fun createGridViewInstance(context: Context, holdingPage: HoldingPage?, manager: GridStateManager): ContentGridView {
        // Any type not listed below reaches the else branch and gets a FallbackGridView with no
        // config.
        val contentGridType = ContentGridType.fromTemplateId(templateId())
        return when (contentGridType) {
            ContentGridType.STANDARD_PRIMARY,
            ContentGridType.STANDARD -> {
                val config = ContentGridConfig(
                    type = contentGridType,
                )
                StandardPrimaryGridView(context, config = config)
            }
            ContentGridType.POSTER_SECONDARY -> {
                // A null holding page makes the safe call yield null, which never matches, so it
                // takes the plain poster secondary path. The My List page instead switches the
                // type to POSTER_SECONDARY_FAVORITE and enables dynamic addition.
                if (holdingPage?.templateId() == MY_LIST_HOLDING_PAGE_TEMPLATE_ID) {
                    val columnCount = context.resources.getInteger(R.integer.poster_secondary_columns)
                    val config = ContentGridConfig(
                        columnCount = columnCount,
                        constantWidth = true,
                        constantHeight = false,
                        type = ContentGridType.POSTER_SECONDARY_FAVORITE,
                        canRefresh = true,
                        emptyView = R.layout.no_items_my_list_shows,
                        allowDynamicAddition = true,
                    )
                    FavoriteGridView(context, config = config)
                } else {
                    val columnCount = context.resources.getInteger(R.integer.poster_secondary_columns)
                    // Only tabbed shows holding pages get an empty layout; a null holding page is
                    // not in the list, so emptyView stays null.
                    val emptyLayout = when {
                        holdingPage?.templateId() in tabbedShowsTemplateIds -> R.layout.no_items_browse_shows_poster_secondary
                        else -> null
                    }

                    val config = ContentGridConfig(
                        columnCount = columnCount,
                        constantWidth = true,
                        constantHeight = false,
                        type = contentGridType,
                        emptyView = emptyLayout,
                        canRefresh = true,
                    )
                    PosterSecondaryGridView(context, config = config)
                }
            }
            ContentGridType.POSTER_PRIMARY -> {
                val config = ContentGridConfig(
                    type = contentGridType,
                )
                // This is the only variant that receives the renderer's GridStateManager.
                PosterPrimaryGridView(context, config = config, stateManager = manager)
            }
            // STANDARD_SECONDARY, DETAIL_FAVORITE and DETAIL share identical configs and differ
            // only in the view class built.
            ContentGridType.STANDARD_SECONDARY -> {
                val config = ContentGridConfig(
                    constantWidth = false,
                    constantHeight = false,
                    type = contentGridType,
                    canRefresh = true,
                    emptyView = R.layout.no_items_my_list_episodes,
                    allowDynamicAddition = true,
                )
                StandardSecondaryGridView(context, config = config)
            }
            ContentGridType.CIRCLE -> {
                val config = ContentGridConfig(
                    constantWidth = false,
                    type = contentGridType,
                )
                CircleGridView(context, config = config)
            }
            // Unlike the My List path above, this config leaves allowDynamicAddition unset.
            ContentGridType.POSTER_SECONDARY_FAVORITE -> {
                val columnCount = context.resources.getInteger(R.integer.poster_secondary_columns)
                val config = ContentGridConfig(
                    columnCount = columnCount,
                    constantWidth = true,
                    constantHeight = false,
                    type = contentGridType,
                    emptyView = R.layout.no_items_my_list_shows,
                    canRefresh = true,
                )
                FavoriteGridView(context, config = config)
            }
            ContentGridType.DETAIL_FAVORITE -> {
                val config = ContentGridConfig(
                    constantWidth = false,
                    constantHeight = false,
                    type = contentGridType,
                    canRefresh = true,
                    emptyView = R.layout.no_items_my_list_episodes,
                    allowDynamicAddition = true,
                )
                FavoriteGridView(context, config = config)
            }
            ContentGridType.DETAIL -> {
                val config = ContentGridConfig(
                    constantWidth = false,
                    constantHeight = false,
                    type = contentGridType,
                    canRefresh = true,
                    emptyView = R.layout.no_items_my_list_episodes,
                    allowDynamicAddition = true,
                )
                DetailGridView(context, config = config)
            }
            ContentGridType.DETAIL_SCHEDULE -> {
                val config = ContentGridConfig(
                    type = contentGridType,
                )
                StandardGridView(context, config = config)
            }
            else -> {
                FallbackGridView(context)
            }
        }
    }

    /**
     * Method to define column counts for different template ids
     * Default is -1
     */
    private fun getColumnCount(): Int {
        // Only the two poster secondary ids read the resource; any other template gets -1.
        return when (templateId()) {
            ContentGridType.POSTER_SECONDARY.templateId(),
            ContentGridType.POSTER_SECONDARY_FAVORITE.templateId() ->
                context.resources.getInteger(R.integer.poster_secondary_columns)
            else -> -1
        }
    }

    /**
     * Responsible for calculating column count based on screen rotation
     */
    internal fun getColumnCountForRotation(context: Context): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val defaultDisplay = windowManager.defaultDisplay

        // For example, a tablet held at ROTATION_90 gets 6 columns and one at ROTATION_0 gets 4. A
        // null display or an unexpected rotation falls back to getColumnCount, which is -1 for
        // non-poster-secondary templates.
        return when (defaultDisplay?.rotation) {
            Surface.ROTATION_0,
            Surface.ROTATION_180 -> 4
            Surface.ROTATION_90,
            Surface.ROTATION_270 -> 6
            else -> getColumnCount()
        }
    }

    /**
     * Check for templates containing poster secondary templates at their core
     */
    fun isPosterSecondaryTemplate() =
        posterSecondaryTemplateIds.contains(templateId())

    // Start and stop presenter with the lifecycle of the observed owner.
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // Start and stop use the same template check, so the presenter is stopped only for
        // templates where it was started.
        if (isPosterSecondaryTemplate()) presenter.start()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        if (isPosterSecondaryTemplate()) presenter.stop()
    }

    override fun createRenderers(): List<ComponentRenderer> = listOf(
        object : ComponentRenderer(this@ContentGridComponent) {

            // One observable per renderer is shared between onStateChanged and the binder, so
            // every state the host reports reaches the grid after binding.
            private val stateObservable = EventObservable<ComponentState>()
            // Created once per renderer and passed into createGridViewInstance; only the poster
            // primary view uses it.
            private var stateManager = GridStateManager()

            /**
             * Emits the state to the grid's observers.
             */
            override fun onStateChanged(state: ComponentState) {
                stateObservable.emit(state)
            }

            /**
             * Skips the default update check for poster secondary templates,
             * favorite or detail templates and grids that loaded empty.
             */
            override fun shouldUpdate(componentRenderer: ComponentRenderer): Boolean = when {
                // Defers to the default check only when none of the three conditions holds. A
                // STANDARD template, for instance, always returns false because isFavoriteOrDetail
                // counts it.
                isPosterSecondaryTemplate().not() && isFavoriteOrDetail().not() && isLoadedAndEmpty().not() ->
                    super.shouldUpdate(componentRenderer)
                else -> false
            }

            private fun isFavoriteOrDetail() =
                state().templateId() == ContentGridType.DETAIL_FAVORITE.templateId() ||
                    state().templateId() == ContentGridType.STANDARD.templateId() ||
                    state().templateId() == ContentGridType.DETAIL.templateId()

            // True once loading finished with zero items; before the first load it is false even
            // though items are empty.
            private fun isLoadedAndEmpty(): Boolean =
                state().hasLoaded() && items().isEmpty()

            /**
             * Responsible for calculating column count based on screen rotation on tablets
             */
            override fun onConfigurationChanged() {
                // Phones keep the column count set in init; only tablets recompute it here.
                if (DeviceUtils.isTablet(context)) {
                    setColumnCount(getColumnCountForRotation(context))
                }
            }

            // Kotlin runs this after the property initializers above. Poster secondary grids
            // therefore switch to grid layout with the resource column count from the moment the
            // renderer exists.
            init {
                if (isPosterSecondaryTemplate()) {
                    setUseGridLayout(true)
                    setColumnCount(getColumnCount())
                }
            }

            override fun createBinder(arguments: ComponentLifecycleHost.RendererArgs): RendererBinder {
                // Lifecycle replays earlier events to a newly added observer, so if the owner is
                // already created, this call itself triggers onCreate and starts the presenter.
                arguments.lifecycleOwner().lifecycle.addObserver(this@ContentGridComponent)
                // The view is chosen from the renderer's current holding page at bind time, so a
                // binder created later can yield a different variant.
                return ContentGridBinder(
                    createGridViewInstance(arguments.context(), state().holdingPage(), stateManager),
                    arguments.parent(),
                    arguments.lifecycleOwner(),
                    ViewModelFactory { Paginator(it) }.create(arguments),
                    stateObservable,
                )
            }
        },
    )
    companion object {
        /**
         * Template id of the My List holding page
         */
        private const val MY_LIST_HOLDING_PAGE_TEMPLATE_ID = "my-list-page"
        // Used only to pick the empty layout for plain poster secondary grids.
        private val tabbedShowsTemplateIds = listOf("tabbed-shows-page", "tabbed-shows")
        // Drives isPosterSecondaryTemplate, which gates presenter start and stop, refresh, grid
        // layout and update skipping.
        private val posterSecondaryTemplateIds =
            listOf(ContentGridType.POSTER_SECONDARY.templateId(), ContentGridType.POSTER_SECONDARY_FAVORITE.templateId())
    }
}
