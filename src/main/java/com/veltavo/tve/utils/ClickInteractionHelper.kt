/*
 * Gates a tap on a content item: the caller's action either waits for a login, is blocked with a
 * not-entitled toast, or runs at once. handleClick fetches the auth view model and session manager
 * from Koin, then checks requiresLogin before isNotEntitled, so an item matching both starts the
 * login path. On that path the action is kept in pendingCallback and waitingForLogin is set;
 * observeLoginResult runs it when loginState emits LoggedIn, then clears the stored state.
 * attachLifecycle lets a new screen resume that wait, and onStateChanged drops observers on
 * destroy.
 */
package com.veltavo.tve.utils

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.veltavo.android.events.payloads.ErrorPayload
import com.veltavo.luna.LunaManager
import com.veltavo.luna.data.models.ComponentItem
import com.veltavo.luna.data.models.Entitlement
import com.veltavo.luna.data.models.LunaActionType
import com.veltavo.luna.data.models.NetworkInfo2
import com.veltavo.luna.features.LunaFeatures.LoginJourney
import com.veltavo.luna.presentation.viewmodel.AuthMode
import com.veltavo.scigo.R
import com.veltavo.tve.domain.model.LoginState
import com.veltavo.tve.eventtracker.error.model.ErrorModel
import com.veltavo.tve.extensions.filter
import com.veltavo.tve.extensions.hasAccess
import com.veltavo.tve.presentation.dialogs.ItemInfoModel
import com.veltavo.tve.presentation.viewmodel.AuthViewModel
import com.veltavo.tve.ui.components.models.CarouselItemModel
import com.veltavo.tve.ui.components.models.VideoItemModel
import com.veltavo.tve.ui.components.models.VideoModel
import com.veltavo.tve.ui.components.utils.ErrorCategory
import com.veltavo.tve.ui.components.utils.ErrorDisplay
import com.veltavo.tve.ui.components.utils.ErrorType
import com.veltavo.tve.ui.components.views.showToast
import com.veltavo.videoplayer.common.utils.ErrorCodes
import org.koin.core.component.KoinComponent
import timber.log.Timber

/**
 * A singleton, so its fields are shared by every caller and a second login-gated click replaces
 * the first pending action.
 */
object ClickInteractionHelper : KoinComponent, LifecycleEventObserver {
    private var pendingCallback: (() -> Unit)? = null
    private var viewModel: AuthViewModel? = null
    private var sessionManager: LunaManager? = null
    private var waitingForLogin: Boolean = false

    fun handleClick(
        context: Context,
        item: Any?,
        lifecycleOwner: LifecycleOwner?,
        callbackHandler: LoginJourney,
        callback: () -> Unit,
    ) {
        // Both dependencies are fetched again on each click because a finished login sets
        // viewModel to null.
        viewModel = getKoin().get<AuthViewModel>()
        sessionManager = getKoin().get<LunaManager>()
        // Order matters: a null item passes both checks, but only the login branch is reached.
        if (requiresLogin(item)) {
            // Store the action and show login
            pendingCallback = callback
            waitingForLogin = true
            showLoginAndObserve(context, callbackHandler, lifecycleOwner)
        } else if (isNotEntitled(item)) {
            showToast(context, R.string.authenticated_not_entitled_toast_home)
            viewModel?.trackError(createNotEntitledError(context))
        } else {
            // Nothing blocks the action - execute it immediately
            callback()
        }
    }

    private fun showLoginAndObserve(
        context: Context,
        callbackHandler: LoginJourney,
        lifecycleOwner: LifecycleOwner?,
    ) {
        // Without a lifecycle owner nothing observes the result here; attachLifecycle must supply
        // one later for the pending action to run.
        callbackHandler.launch(context, AuthMode.Login)

        lifecycleOwner?.let { owner ->
            observeLoginResult(owner)
        }
    }

    /**
     * Registers this object for lifecycle events and, if a login is still awaited, observes its
     * result under the new owner.
     */
    fun attachLifecycle(lifecycleOwner: LifecycleOwner?) {
        lifecycleOwner?.lifecycle?.addObserver(this)
        if (waitingForLogin && lifecycleOwner != null) {
            observeLoginResult(lifecycleOwner)
        }
    }

    private fun observeLoginResult(lifecycleOwner: LifecycleOwner) {
        // If viewModel is already null from an earlier result, nothing is observed and the pending
        // action never runs.
        viewModel?.loginState?.let { liveData ->
            liveData.removeObservers(lifecycleOwner)
            // Idle values are filtered out, so the first value that reaches the observer is
            // treated as the login outcome.
            liveData
                .filter { it != LoginState.Idle }
                .observe(lifecycleOwner, object : Observer<LoginState> {
                    override fun onChanged(loginState: LoginState) {
                        if (loginState == LoginState.LoggedIn) {
                            Timber.d("Logged In successfully")
                            // Runs the stored action before the flags and references are cleared.
                            pendingCallback?.invoke()
                            waitingForLogin = false
                        } else {
                            waitingForLogin = false
                            Timber.d("Login Cancelled/ Failed")
                        }
                        // Any non-Idle result ends the wait, so the observer and stored action are
                        // used at most once.
                        liveData.removeObservers(lifecycleOwner)
                        pendingCallback = null
                        viewModel = null
                    }
                })
        }
    }

    override fun onStateChanged(
        source: LifecycleOwner,
        event: Lifecycle.Event,
    ) {
        // Only ON_DESTROY is handled, detaching both the login observers and this lifecycle
        // observer from the destroyed owner.
        when (event) {
            Lifecycle.Event.ON_DESTROY -> {
                viewModel?.loginState?.removeObservers(source)
                source.lifecycle.removeObserver(this)
            }
            else -> { }
        }
    }

    /**
     * Returns true when the item is not free and the session reports the user as entitled. For
     * example, a Show item whose link target is a NetworkInfo2 with isFree false gives true while
     * entitled; a target of another type gives null and so false.
     */
    fun requiresLogin(item: Any?): Boolean {
        return when (item) {
            null -> {
                true
            }

            is ComponentItem -> {
                when (item.type) {
                    LunaActionType.Show -> {
                        val action = item.link?.target as? NetworkInfo2
                        (action?.isFree == false) && isUserEntitled()
                    }

                    LunaActionType.Video -> {
                        (item.video?.isFree == false) && isUserEntitled()
                    }
                    else -> {
                        false
                    }
                }
            }

            is VideoModel -> {
                shouldBlockTile(item)
            }

            is CarouselItemModel -> {
                shouldBlockCard(item)
            }

            is VideoItemModel -> {
                (item.video?.isFree == false) && isUserEntitled()
            }

            is ItemInfoModel -> {
                isDialogNotEntitled(item)
            }

            else -> {
                false
            }
        }
    }

    /**
     * Unlike requiresLogin, most branches here ignore the session state and look only at the
     * item's own access flags.
     */
    fun isNotEntitled(item: Any?): Boolean {
        return when (item) {
            null -> {
                true
            }

            is ComponentItem -> {
                when (item.type) {
                    LunaActionType.Show -> {
                        val action = item.link?.target as? NetworkInfo2
                        action?.isFree == false
                    }

                    LunaActionType.Video -> {
                        // A Video item with no video object is treated as entitled.
                        item.video?.let { !it.hasAccess() } ?: false
                    }

                    else -> {
                        false
                    }
                }
            }

            is VideoModel -> {
                !item.isEntitled
            }

            is VideoItemModel -> {
                item.video?.let { !it.hasAccess() } ?: false
            }

            is ItemInfoModel -> {
                // Blocked only when the item is both paid and marked Restricted.
                !item.isFree && item.entitlement == Entitlement.Restricted
            }

            is CarouselItemModel -> {
                item.isBlocked
            }

            else -> {
                false
            }
        }
    }

    fun shouldBlockCard(item: CarouselItemModel): Boolean {
        // Example: a Video card with isFree false while entitled is blocked; a non-video card is
        // blocked the same way only when isLocked is true.
        return (item.type == LunaActionType.Video || item.isLocked) && !item.isFree && isUserEntitled()
    }

    fun shouldBlockTile(item: VideoModel): Boolean {
        return (
            when {
                // Luna tiles that are not containers are never blocked, whatever their free flag.
                item.isLunaItem -> {
                    // Luna tile: blocked only for a container whose network info is not free
                    item.isContainer && item.networkInfo?.isFree == false && isUserEntitled()
                }
                else -> {
                    // Other tiles: blocked when they are not free
                    !item.isFree && isUserEntitled()
                }
            }
            )
    }

    fun isUserEntitled(): Boolean {
        // Gives false when the session manager or any link in the chain is missing, which makes
        // every requiresLogin branch that calls this return false.
        return sessionManager?.features?.userState?.isEntitled ?: false
    }

    /**
     * Builds the tracking record for the toast shown in handleClick, using the same message text
     * for both descriptions.
     */
    fun createNotEntitledError(context: Context): ErrorModel {
        return ErrorModel(
            actionType = ErrorPayload.ActionType.USER_FACING,
            sourceCategory = ErrorCategory.GENERAL.value,
            sourceType = ErrorType.APIERROR.value,
            sourceCode = ErrorCodes.Api.NotEntitled.code.toString(),
            sourceDescription = context.getString(R.string.authenticated_not_entitled_toast_home),
            targetDescription = context.getString(R.string.authenticated_not_entitled_toast_home),
            displayedTo = ErrorDisplay.TOAST.value,
        )
    }

    fun isDialogNotEntitled(item: ItemInfoModel): Boolean {
        // Matches isNotEntitled's ItemInfoModel case, with the added condition that the user is
        // entitled.
        return !item.isFree && isUserEntitled() && item.entitlement == Entitlement.Restricted
    }
}
