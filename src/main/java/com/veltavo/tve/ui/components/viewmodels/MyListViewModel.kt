/*
 * Drives one My List button. initialize stores the button state and publishes it; toggleListState
 * checks sign-in, disables the button, sends an add or delete call on the io scheduler and handles
 * the reply on the main thread. Results go out through PublishSubjects the view subscribes to;
 * onDetached disposes any request in flight.
 */
package com.veltavo.tve.ui.components.viewmodels

import com.veltavo.luna.LunaManager
import com.veltavo.luna.data.models.ContentKind
import com.veltavo.luna.domain.models.AuthState
import com.veltavo.sonicclient.apis.SonicAPI
import com.veltavo.tve.eventtracker.EventTracker
import com.veltavo.tve.eventtracker.click.model.ClickEvent
import com.veltavo.tve.ui.components.utils.ClickAction
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

/**
 * A My List button's item: adds it to or removes it from the signed-in user's favourites (Sonic
 * `users/me/favorites/{shows|videos}/{id}`). A user who has not signed in is asked to link their
 * TV provider instead.
 */
class MyListViewModel : KoinComponent {
    private val api: SonicAPI by inject()
    private val lunaManager: LunaManager by inject()
    private val eventTracker: EventTracker by inject()

    private var state: ListButtonState? = null
    /**
     * Local copy of the list state: starts from isInMyList and changes only through setFavourite,
     * including after a successful request.
     */
    private var isFavourite = false
    private var request: Disposable? = null

    /**
     * PublishSubjects keep nothing, so a view must subscribe before initialize or onAttached to
     * see the state.
     */
    private val added = PublishSubject.create<Unit>()
    private val removed = PublishSubject.create<Unit>()
    private val addSuccess = PublishSubject.create<Unit>()
    private val removeSuccess = PublishSubject.create<Unit>()
    private val linkProviderRequired = PublishSubject.create<Unit>()
    private val errors = PublishSubject.create<Throwable>()
    private val enable = PublishSubject.create<Unit>()
    private val disable = PublishSubject.create<Unit>()
    private val refresh = PublishSubject.create<Unit>()

    fun observeAddedState(): Observable<Unit> = added
    fun observeRemovedState(): Observable<Unit> = removed
    fun observeAddSuccess(): Observable<Unit> = addSuccess
    fun observeRemoveSuccess(): Observable<Unit> = removeSuccess
    fun observeLinkProviderRequired(): Observable<Unit> = linkProviderRequired
    fun observeErrors(): Observable<Throwable> = errors
    fun observeEnable(): Observable<Unit> = enable
    fun observeDisable(): Observable<Unit> = disable
    fun observeRefresh(): Observable<Unit> = refresh

    fun initialize(state: ListButtonState) {
        this.state = state
        isFavourite = state.isInMyList
        publishState()
    }

    fun onAttached() = publishState()

    fun onDetached() {
        // A disposed request never reaches its success or error handler; onAttached republishes
        // the last state.
        request?.dispose()
    }

    private fun publishState() {
        // Does nothing before initialize; otherwise emits the list state, then enable or disable
        // from isEnabled.
        val state = state ?: return
        (if (isFavourite) added else removed).onNext(Unit)
        (if (state.isEnabled) enable else disable).onNext(Unit)
    }

    fun setFavourite(isFavourite: Boolean) {
        this.isFavourite = isFavourite
        publishState()
    }

    fun getFavouriteItem(): String? = state?.tileName

    fun getContentKind(): ContentKind = state?.tileContentKind ?: ContentKind.Default

    fun onClick() {
        // elementName gets the title and position the item id; both are null before initialize.
        eventTracker.trackClick(ClickEvent(action = ClickAction.MY_LIST.value, elementName = state?.tileTitle, position = state?.tileName))
    }

    /** Adds the item when it is not on the list, removes it when it is. */
    fun toggleListState() {
        val id = state?.tileName ?: return
        // Any auth state but LoggedIn asks for a provider link and sends nothing.
        if (lunaManager.authState() != AuthState.LoggedIn) {
            linkProviderRequired.onNext(Unit)
            return
        }
        // Episode uses "videos"; every other kind, Default included, uses "shows".
        val type = if (getContentKind() == ContentKind.Episode) "videos" else "shows"
        val adding = !isFavourite
        // A new tap cancels the earlier request, and the button stays disabled until a reply.
        request?.dispose()
        disable.onNext(Unit)
        request = (if (adding) api.postFavorite(type, id) else api.deleteFavorite(type, id))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // On success the new state is published first, then the success event, the
                // listener and the refresh.
                setFavourite(adding)
                (if (adding) addSuccess else removeSuccess).onNext(Unit)
                state?.listChangeListener?.onListChanged()
                refresh.onNext(Unit)
            }, {
                // On failure the unchanged state is republished, re-enabling an enabled button,
                // then the error goes out.
                publishState()
                errors.onNext(it)
            })
    }

    fun handleError(error: Throwable, message: String?) {
        Timber.e(error, message)
    }
}
