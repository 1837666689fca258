/*
 * Loads pages through the repository on the IO thread and publishes page, error, content
 * visibility and load state on the main thread. Only one load runs at a time: each new one
 * disposes the last, so a late answer never overwrites a newer one. The last request is kept, so
 * reloads and retries need no arguments. It also turns device rotation into player orientation
 * events, depending on the full-screen state set by onFullScreenModeChanged.
 */
package com.veltavo.luna.presentation.pagerenderer

import android.app.Application
import android.provider.Settings
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.veltavo.luna.data.repository.PageRepository
import com.veltavo.luna.presentation.models.ErrorState
import com.veltavo.luna.templateengine.Page
import com.veltavo.luna.templateengine.PageLoadRequest
import com.veltavo.luna.templateengine.PageLoadState
import com.veltavo.luna.utils.LunaOrientationListener.Orientation
import com.veltavo.videoplayer.common.core.FullscreenMode
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/** One page of the page loader: its load, its error, and how a video on it follows rotation. */
class LunaPageViewModel(application: Application, private val repository: PageRepository) :
    AndroidViewModel(application) {

    /**
     * Set by loadPage(request, ...); until it is set, the loads that take no request do nothing.
     */
    private var request: PageLoadRequest? = null
    private var load: Disposable? = null
    private var inPictureInPicture = false
    private var fullScreen = false

    private val page = MutableLiveData<Page>()
    /**
     * Starts at Idle, moves to Loading, and then to Loaded or Error.
     */
    private val loadState = MutableLiveData<PageLoadState>(PageLoadState.Idle)
    private val visible = MutableLiveData(false)
    private val error = MutableLiveData<ErrorState>(ErrorState.NoError)
    private val orientation = MutableLiveData<Orientation>()
    private val manualOrientation = MutableLiveData<Orientation>()

    fun page(): LiveData<Page> = page
    fun currentPage(): Page? = page.value
    fun pageLoadState(): LiveData<PageLoadState> = loadState
    fun contentVisibility(): LiveData<Boolean> = visible
    fun errorState(): LiveData<ErrorState> = error
    fun screenOrientation(): LiveData<Orientation> = orientation
    fun manualOrientationMode(): LiveData<Orientation> = manualOrientation

    /** Loads [request]'s page; the whole page is replaced (with the spinner) when forced or none is shown. */
    fun loadPage(request: PageLoadRequest, forceWholePageRefresh: Boolean = false) {
        this.request = request
        // The load is Initial (the whole-page spinner) when forced or when nothing is shown yet,
        // and otherwise a refresh over the page shown.
        fetch(forceWholePageRefresh || page.value == null)
    }

    /** Loads the current request's page again: a refresh of the page shown, or a retry after an error. */
    fun loadPage(retry: Boolean = false) {
        // A retry while a page is still shown, as after a failed refresh, counts as initial only
        // because retry is true.
        if (request != null) fetch(retry || page.value == null)
    }

    fun reload() = loadPage()

    /** Loads the content of [components] again (a search page's results for a new query). */
    fun loadComponents(components: List<Page.Component>) {
        // A page must already be shown, since the loaded components replace that page's own.
        // Otherwise nothing happens and the state stays unchanged.
        val shown = page.value ?: return
        load?.dispose()
        loadState.value = PageLoadState.Loading.Refresh
        load = repository.loadComponents(components)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ loaded ->
                page.value = shown.withComponents(loaded)
                error.value = ErrorState.NoError
                visible.value = true
                // The count sums the items of the loaded components only: two components with 3
                // and 5 items give Loaded(8).
                loadState.value = PageLoadState.Loaded(loaded.sumOf { it.items.size })
            }, { cause ->
                error.value = ErrorState.PageError(cause)
                // The last page stays in page; only visibility and the error change.
                visible.value = false
                loadState.value = PageLoadState.Error
            })
    }

    /**
     * initial only chooses between Loading.Initial and Loading.Refresh; success and failure are
     * handled the same way in both.
     */
    private fun fetch(initial: Boolean) {
        val request = request ?: return
        load?.dispose()
        loadState.value = if (initial) PageLoadState.Loading.Initial else PageLoadState.Loading.Refresh
        load = repository.loadPage(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ loaded ->
                page.value = loaded
                error.value = ErrorState.NoError
                visible.value = true
                loadState.value = PageLoadState.Loaded(loaded.components.sumOf { it.items.size })
            }, { cause ->
                error.value = ErrorState.PageError(cause)
                visible.value = false
                loadState.value = PageLoadState.Error
            })
    }

    fun setPictureInPictureMode(inPictureInPicture: Boolean) {
        this.inPictureInPicture = inPictureInPicture
    }

    fun onFullScreenModeChanged(mode: FullscreenMode, inPictureInPicture: Boolean) {
        // Picture-in-picture counts as not full screen, even when the player reports Fullscreen.
        fullScreen = mode == FullscreenMode.Fullscreen && !inPictureInPicture
    }

    /**
     * A turn of the device: in full screen the player follows it; windowed, a turn to landscape
     * asks for full screen, unless the user locked the rotation.
     */
    fun onOrientationChanged(newOrientation: Orientation) {
        // When windowed, a turn back to portrait emits nothing.
        when {
            fullScreen -> orientation.value = newOrientation
            // isOrientationLocked reads a missing setting as 1, which counts as unlocked.
            newOrientation is Orientation.Landscape && !isOrientationLocked() -> manualOrientation.value = newOrientation
        }
    }

    /** The system's auto-rotate setting is off. */
    fun isOrientationLocked(): Boolean =
        Settings.System.getInt(getApplication<Application>().contentResolver, Settings.System.ACCELEROMETER_ROTATION, 1) == 0

    override fun onCleared() {
        // Stops a running load so its callbacks do not set LiveData after clearing.
        load?.dispose()
    }
}
