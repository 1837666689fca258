/*
 * Backs the item info dialog. It tracks the dialog's button clicks, removes an item from the
 * viewing history through the API, and opens the item's page. Removal takes two calls in order:
 * setSelectedId stores the id, then setSelectedParentId starts the request, and does nothing while
 * no id is stored. Success reaches the dialog as ViewState.Removed through stateFlow, while a
 * failure is only logged. At most one removal runs at a time, and it is disposed when the view
 * model is cleared.
 */
package com.veltavo.tve.presentation.viewmodel

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.veltavo.luna.LunaManager
import com.veltavo.luna.data.models.ContentKind
import com.veltavo.luna.templateengine.PageLoadRequest
import com.veltavo.luna.templateengine.PageLoadRequestContext
import com.veltavo.luna.templateengine.PageLoadRequestType
import com.veltavo.sonicclient.apis.SonicAPI
import com.veltavo.tve.eventtracker.EventTracker
import com.veltavo.tve.eventtracker.click.model.ClickEvent
import com.veltavo.tve.presentation.dialogs.ItemInfoModel
import com.veltavo.tve.presentation.viewmodel.model.ViewState
import com.veltavo.tve.ui.components.utils.ClickAction
import com.veltavo.tve.utils.NavigationHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

/** The item dialog's actions: open the item's page, and remove it from Continue Watching. */
class ItemInfoViewModel(
    private val lunaManager: LunaManager,
    private val api: SonicAPI,
    private val eventTracker: EventTracker
) : ViewModel() {
    private val state = MutableLiveData<ViewState>()
    /**
     * Empty means no item has been selected yet. The id is kept after a removal, so a later
     * setSelectedParentId call removes the same item again.
     */
    private var selectedId = ""
    private var removal: Disposable? = null

    fun stateFlow(): LiveData<ViewState> = state

    fun trackClick(model: ItemInfoModel, buttonText: String, action: ClickAction = ClickAction.PLAY) {
        // The item id, which may be null, is sent as the click's position field.
        eventTracker.trackClick(ClickEvent(action = action.value, elementName = buttonText, position = model.id))
    }

    /**
     * Needs both the model's flag and an id, because the removal request addresses the item by its
     * id.
     */
    fun canRemove(model: ItemInfoModel): Boolean = model.removeFromContinueWatchingClick && model.id != null

    fun setSelectedId(id: String) {
        selectedId = id
    }

    /** The item's show is known too: removes the selected item from Continue Watching. */
    fun setSelectedParentId(parentId: String) {
        // Returns from the whole function when no id has been set.
        val id = selectedId.ifEmpty { return }
        // Disposing a removal that is still running means only the latest request can post
        // Removed.
        removal?.dispose()
        // The path is built from the id, e.g. id 123 gives users/me/viewingHistory/videos/123.
        // parentId appears only in the failure log.
        removal = api.removeFromContinueWatching("users/me/viewingHistory/videos/$id")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ state.value = ViewState.Removed }, { Timber.e(it, "remove $id of $parentId") })
    }

    fun onRemoved(id: String, title: String) {
        // Tracks the removal as a click carrying the item's title and id. It is reported
        // separately from the request itself.
        eventTracker.trackClick(ClickEvent(action = ClickAction.REMOVE_FROM_CONTINUE_WATCHING.value, elementName = title, position = id))
    }

    /** Opens the item's page on the main screen: a show's `show/{id}`, a video's `video/{id}`, as a pick of its card does. */
    fun handlePrimaryAction(contentId: String, mediaId: String?, context: Context, owner: LifecycleOwner, model: ItemInfoModel) {
        // An empty content id opens nothing.
        if (contentId.isEmpty()) return
        // Any kind other than Show opens as a video, e.g. a show with id 42 gives the alias
        // show/42.
        val alias = (if (model.kind == ContentKind.Show) "show/" else "video/") + contentId
        val page = PageLoadRequest(alias, alias, PageLoadRequestContext.Default, PageLoadRequestType.ALIAS)
        // An Activity owner is used as the navigation context; any other owner falls back to the
        // passed context.
        NavigationHelper.openPage(owner as? Activity ?: context, lunaManager, page)
    }

    override fun onCleared() {
        // Cancels a removal still in flight, so it cannot post to a cleared view model.
        removal?.dispose()
    }
}
