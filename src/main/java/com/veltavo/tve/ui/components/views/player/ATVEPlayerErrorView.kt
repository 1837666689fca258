/*
 * Builds a player error screen on BaseErrorView that turns a playback error code into a title,
 * message and action button, and reports each shown error to the injected ComponentEventManager.
 * setupErrorView sets the texts and whether the button shows for each code.
 * setupButtonClickListener decides what the button does. onErrorDisplayed sends the code to a show
 * method that sets the texts again and calls reportError. For code "10000" both the button's
 * visibility and its action depend on the login state, which each path reads again from
 * GetUserLoginStateUseCase.
 */
package com.veltavo.tve.ui.components.views.player

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import com.veltavo.common.ActivityContextHelper
import com.veltavo.errors.BaseErrorView
import com.veltavo.luna.features.LunaFeatures
import com.veltavo.luna.presentation.viewmodel.AuthMode
import com.veltavo.scigo.R
import com.veltavo.tve.databinding.PlayerErrorViewBinding
import com.veltavo.tve.domain.usecases.GetUserLoginStateUseCase
import com.veltavo.tve.eventmanager.componenteventtriggers.ComponentEventManager
import com.veltavo.tve.eventmanager.componenteventtriggers.ErrorTrackingEvent
import com.veltavo.tve.eventtracker.EventTracker
import com.veltavo.tve.eventtracker.click.model.ClickEvent
import com.veltavo.tve.ui.components.utils.ClickAction
import com.veltavo.tve.ui.components.utils.ErrorPostfixType
import com.veltavo.tve.ui.components.utils.ScreenName
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ATVEPlayerErrorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseErrorView(context, attrs, defStyleAttr), KoinComponent {
    /**
     * Binding is deferred until first use, so this view's child views must already be present when
     * any setter first touches binding.
     */
    private val binding: PlayerErrorViewBinding by lazy { PlayerErrorViewBinding.bind(this) }
    private val eventManager: EventTracker by inject()
    private val getUserLoginStateUseCase: GetUserLoginStateUseCase by inject()
    private val callbackHandler: LunaFeatures.LoginJourney by inject()
    private val errorEventTracker: ComponentEventManager by inject()

    companion object {
        // Alias for View.GONE, used by showNonEntitledError to hide the action button.
        const val GONE_VISIBILITY = View.GONE
    }

    // Shows the error matching the code and reports it to the error tracker.
    override fun onErrorDisplayed(message: String, errorCode: String) {
        // "network.error", "11000" and "30004" share the network path, and any unlisted code falls
        // through to the generic error. For example, "403" gives the generic title and a report
        // with the PLAYBACK type.
        when (errorCode) {
            "network.error",
            "11000",
            "30004" -> showNetworkError(errorCode)
            "10000" -> showNonEntitledError(errorCode)
            "not.found" -> showNotFoundError(errorCode)
            "access.denied.missingpackage" -> showAuthenticationError(errorCode)
            "concurrentstreams.exceeded" -> showConcurrentStreamsError(errorCode)
            "access.denied.geoblocked" -> showGeoBlockingError(errorCode)
            else -> showGenericError(errorCode)
        }
    }

    /**
     * The host activity is looked up from the button; if the helper finds none, the click does
     * nothing.
     */
    private fun finishActivity(btnWidget: AppCompatButton, view: View) {
        ActivityContextHelper.findActivity(btnWidget)?.finish()
    }

    /**
     * The click is tracked before the login journey starts, so it is recorded even if launching
     * fails or navigates away.
     */
    private fun onLinkTvProviderClick(btnWidget: AppCompatButton, v: View) {
        trackLinkTvProviderClick()
        callbackHandler.launch(btnWidget.context, AuthMode.Login)
    }

    /**
     * The tracked text is the button's current label, so it reflects whichever label
     * setupErrorView or showNonEntitledError set last.
     */
    private fun trackLinkTvProviderClick() {
        eventManager.trackClick(
            ClickEvent(
                action = ClickAction.LINK_TV_PROVIDER.value,
                text = binding.errorActionButton.text.toString(),
                screenName = ScreenName.LOGIN.value
            ),
        )
    }

    /**
     * Besides setting the label, this shows the button and gives it focus, so it becomes the
     * focused view on screen.
     */
    private fun setButtonText(buttonText: Int) {
        with(binding.errorActionButton) {
            visibility = VISIBLE
            text = context.getString(buttonText)
            requestFocus()
        }
    }

    private fun setErrorMessage(message: Int) {
        with(binding.errorMessageText) { text = context.getString(message) }
    }

    /**
     * A null title leaves the title view empty; otherwise the resource is resolved through this
     * view's context.
     */
    private fun setTitle(title: Int?) {
        binding.errorTitleText.text = title?.let { context.getString(it) }
    }

    /**
     * No title is set here; the concurrent-streams title is used only as the reported error name,
     * and setupErrorView sets it on screen.
     */
    fun showConcurrentStreamsError(errorCode: String) {
        setErrorMessage(R.string.player_error_concurrent_streams_message)
        setButtonText(R.string.ok_button_text)
        reportError(
            errorCode,
            context.getString(R.string.player_error_concurrent_streams_title),
            context.getString(R.string.player_error_concurrent_streams_message),
            ErrorPostfixType.CONCURRENTSTREAMLIMIT
        )
    }

    /**
     * Wraps the four values in one ErrorTrackingEvent; postfixType carries the error category to
     * the tracker.
     */
    fun reportError(
        errorCode: String,
        errorName: String,
        errorMessage: String,
        postfixType: ErrorPostfixType
    ) {
        errorEventTracker.trackError(ErrorTrackingEvent(errorCode, errorName, errorMessage, postfixType))
    }

    /**
     * Reuses the not-found title with the login message and reports under the AUTHENTICATION type.
     */
    fun showAuthenticationError(errorCode: String) {
        setTitle(R.string.player_error_not_found_title)
        setErrorMessage(R.string.player_error_login_message)
        reportError(
            errorCode,
            context.getString(R.string.player_error_not_found_title),
            context.getString(R.string.player_error_login_message),
            ErrorPostfixType.AUTHENTICATION
        )
    }

    /**
     * The geo-blocking string is used as the title, the reported name and the reported message,
     * and the report uses the NETWORKCONNECTION type. No message text is set.
     */
    fun showGeoBlockingError(errorCode: String) {
        setTitle(R.string.player_error_geo_blocking_message)
        reportError(
            errorCode,
            context.getString(R.string.player_error_geo_blocking_message),
            context.getString(R.string.player_error_geo_blocking_message),
            ErrorPostfixType.NETWORKCONNECTION
        )
    }

    fun showNetworkError(errorCode: String) {
        // Only the network path hides the back button; the other show methods leave it as it is.
        with (binding.errorBackButton) {
            visibility = View.GONE
        }
        setTitle(R.string.player_network_error_title)
        setErrorMessage(R.string.player_network_error_message)
        reportError(
            errorCode,
            context.getString(R.string.player_network_error_title),
            context.getString(R.string.player_network_error_message),
            ErrorPostfixType.NETWORKCONNECTION
        )
    }

    /**
     * The label here uses link_tv_provider_errorview, while setupErrorView uses link_tv_provider
     * for the same code, so the label shown depends on which ran last.
     */
    fun showNonEntitledError(errorCode: String) {
        setTitle(R.string.player_error_not_found_title)
        setErrorMessage(R.string.player_non_entitled_video_error_message)
        with (binding.errorActionButton) {
            text = context.getString(R.string.link_tv_provider_errorview)
            // The button stays visible only for a logged-in user, which matches the "10000" branch
            // of setupButtonClickListener that gives it the login click action.
            visibility = if (isUserLoggedIn()) VISIBLE else GONE_VISIBILITY
        }

        reportError(
            errorCode,
            context.getString(R.string.player_error_not_found_title),
            context.getString(R.string.player_non_entitled_video_error_message),
            ErrorPostfixType.AUTHORIZATION
        )
    }

    /**
     * Not-found and generic errors both report under the PLAYBACK type and differ only in their
     * texts.
     */
    fun showNotFoundError(errorCode: String) {
        setTitle(R.string.player_error_not_found_title)
        setErrorMessage(R.string.player_error_not_found)
        reportError(
            errorCode,
            context.getString(R.string.player_error_not_found_title),
            context.getString(R.string.player_error_not_found),
            ErrorPostfixType.PLAYBACK
        )
    }

    fun showGenericError(errorCode: String) {
        setTitle(R.string.player_error_title)
        setErrorMessage(R.string.player_error_generic)
        reportError(
            errorCode,
            context.getString(R.string.player_error_title),
            context.getString(R.string.player_error_generic),
            ErrorPostfixType.PLAYBACK
        )
    }

    /**
     * Calls the use case on every use, so each caller reads the current state rather than a stored
     * value.
     */
    fun isUserLoggedIn(): Boolean = getUserLoginStateUseCase().isUserLoggedIn()

    /**
     * "not.found" and "concurrentstreams.exceeded" make the button close the activity. "10000"
     * opens the login journey only for a logged-in user; a logged-out user gets the base listener,
     * as does every other code.
     */
    override fun setupButtonClickListener(errorCode: String) {
        when (errorCode) {
            "not.found",
            "concurrentstreams.exceeded" -> {
                with(binding.errorActionButton) {
                    setOnClickListener { view: View -> finishActivity(this, view) }
                }
            }
            "10000" -> {
                if (isUserLoggedIn()) {
                    with(binding.errorActionButton) {
                        setOnClickListener { view: View -> onLinkTvProviderClick(this, view) }
                    }
                } else {
                    super.setupButtonClickListener(errorCode)
                }
            }
            else -> super.setupButtonClickListener(errorCode)
        }
    }

    /**
     * The showButton argument is passed on only for unlisted codes. Each listed code makes its own
     * button decision, so a caller's showButton = true is ignored for, say, "not.found".
     */
    override fun setupErrorView(showButton: Boolean, errorCode: String) {
        when (errorCode) {
            "network.error",
            "11000",
            "30004" -> {
                super.setupErrorView(false, errorCode)
                setTitle(R.string.player_network_error_title)
                setErrorMessage(R.string.player_network_error_message)
            }
            "10000" -> {
                // The login state is passed as showButton and then applied again to the button's
                // visibility, so both follow the same check.
                super.setupErrorView(isUserLoggedIn(), errorCode)
                setTitle(R.string.player_error_not_found_title)
                setErrorMessage(R.string.player_non_entitled_video_error_message)
                with(binding.errorActionButton) {
                    text = context.getString(R.string.link_tv_provider)
                    visibility = if (isUserLoggedIn()) VISIBLE else GONE
                }
            }
            "not.found" -> {
                super.setupErrorView(false, errorCode)
                setTitle(R.string.player_error_not_found_title)
                setErrorMessage(R.string.player_error_not_found)
            }
            "access.denied.missingpackage" -> {
                super.setupErrorView(false, errorCode)
                setTitle(R.string.player_error_not_found_title)
                setErrorMessage(R.string.player_error_login_message)
            }
            "concurrentstreams.exceeded" -> {
                // This branch does not call the base setup. It sets the texts itself and shows an
                // OK button through setButtonText, which also gives that button focus.
                setTitle(R.string.player_error_concurrent_streams_title)
                setErrorMessage(R.string.player_error_concurrent_streams_message)
                setButtonText(R.string.ok_button_text)
            }
            "access.denied.geoblocked" -> {
                super.setupErrorView(false, errorCode)
                setTitle(R.string.player_error_geo_blocking_message)
            }
            else -> {
                // Only this branch keeps the caller's showButton; the title and message are then
                // set to the generic texts.
                super.setupErrorView(showButton, errorCode)
                setTitle(R.string.player_error_title)
                setErrorMessage(R.string.player_error_generic)
            }
        }
    }
}
