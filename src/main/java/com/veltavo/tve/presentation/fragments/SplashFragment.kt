/*
 * Runs the splash screen: it first checks the device, may ask for notification permission, then
 * starts a device-id login through SplashViewModel and reacts to LiveData from that view model and
 * from EclViewModel. Splash states switch the progress bar, error text, retry button and update
 * button, and report paint time. The forcedLogout stream decides whether to restart the splash,
 * show a logout toast, go to onboarding or hand off to SplashActivity. Shared preferences hold the
 * onboarding, migration and app-version flags that several observers read and write. Every
 * observer is bound to viewLifecycleOwner, so each must be registered after onCreateView has
 * inflated the binding.
 */
package com.veltavo.tve.presentation.fragments

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.VisibleForTesting
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController
import com.veltavo.android.events.payloads.AuthenticationPayload
import com.veltavo.android.events.payloads.ErrorPayload
import com.veltavo.common.ActivityContextHelper
import com.veltavo.luna.LunaManager
import com.veltavo.luna.domain.models.AuthState
import com.veltavo.scigo.Backend
import com.veltavo.scigo.R
import com.veltavo.tve.config.ConfigFlags
import com.veltavo.tve.data.model.InvalidPlatformError
import com.veltavo.tve.data.repositories.SplashScreenSharedPreferences
import com.veltavo.tve.databinding.FragmentSplashBinding
import com.veltavo.tve.deeplink.DeepLinkRouter
import com.veltavo.tve.deeplink.DeepLinkType
import com.veltavo.tve.domain.usecases.CheckVersionUseCase
import com.veltavo.tve.domain.usecases.GetConfigUseCase
import com.veltavo.tve.ecl.EclState
import com.veltavo.tve.ecl.EclViewModel
import com.veltavo.tve.extensions.ContextExtensions
import com.veltavo.tve.presentation.SplashScreenState
import com.veltavo.tve.presentation.activities.SplashActivity
import com.veltavo.tve.presentation.viewmodel.SplashViewModel
import com.veltavo.tve.ui.components.utils.DateFormatUtils
import kotlin.system.exitProcess
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class SplashFragment : TrackedFragment() {

    private val deepLinkRouter: DeepLinkRouter by inject()
    private var _binding: FragmentSplashBinding? = null
    private val viewModel: SplashViewModel by viewModel()
    /**
     * Reads _binding, which onCreateView sets; reading it before then throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!
    private val userRepository: SplashScreenSharedPreferences by inject()
    private val eclViewModel: EclViewModel by inject()
    /**
     * Assigned only in requestNotificationPermission; reading it on any other path throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var requestPermissionLauncher: ActivityResultLauncher<String>
    private val lunaSession: LunaManager by inject()
    private val checkVersionUseCase: CheckVersionUseCase by inject()
    private val refreshTokenUseCase: GetConfigUseCase by inject()
    /**
     * Supplies encodedProps for every login call and always returns the DEVICE_ID constant.
     */
    private val deviceIdProvider: () -> String = { DEVICE_ID }

    /**
     * Sends the content-load time captured in handleSplashState with the timer's paint time; the
     * GeoBlocked, Error/Timeout, Success and UpdateRequired paths call it, but Initial and Loading
     * do not.
     */
    private fun reportScreenPaintTime() {
        viewModel.trackScreenLoad(contentLoadTime, screenLoadTimer.screenPaintTime)
    }

    private fun observeEclResult() {
        // Every emission resets the ECL view model first. Navigation to onboarding happens only
        // when onboarding is pending and a session is logged in, and the pending flag is then
        // cleared so a later emission does not navigate again.
        eclViewModel.eclResult.observe(viewLifecycleOwner) {
            eclViewModel.reset()
            if (!userRepository.hasPendingOnboarding() || !lunaSession.isLoggedIn()) return@observe

            viewModel.markSplashComplete()
            findNavController().navigate(R.id.onBoardingFragment)
            userRepository.setOnboardingPending(false)
        }
    }

    /**
     * Runs on every startFlow call, including after recreation, so the stored version is
     * overwritten each time.
     */
    private fun checkAppVersion() {
        val appVersion = checkVersionUseCase.fetchVersion()
        userRepository.saveAppVersion(appVersion)
    }

    private fun markMigrationComplete() {
        userRepository.setMigrationComplete(true)
    }

    private fun handleSplashState(splashScreenState: SplashScreenState) {
        // Runs for every state, Initial and Loading included, so a later report uses the timing
        // taken at the most recent emission.
        contentLoadTime = screenLoadTimer.contentLoadTime
        screenLoadTimer.setScreenPaintStartTimestamp()

        when (splashScreenState) {
            is SplashScreenState.Initial -> {
                Timber.i("Starting state do nothing")
            }
            is SplashScreenState.Loading -> {
                binding.progressBar.visibility = View.VISIBLE
                binding.errorText.visibility = View.GONE
                binding.errorButton.visibility = View.GONE
                binding.updateButton.visibility = View.GONE
            }
            is SplashScreenState.GeoBlocked -> {
                showGeoBlockedError()
            }
            is SplashScreenState.Error, SplashScreenState.Timeout -> {
                binding.progressBar.visibility = View.GONE
                binding.errorText.visibility = View.VISIBLE
                binding.errorButton.visibility = View.VISIBLE
                binding.updateButton.visibility = View.GONE
                reportScreenPaintTime()
            }
            is SplashScreenState.Success -> {
                reportScreenPaintTime()
                binding.progressBar.visibility = View.GONE
                binding.errorText.visibility = View.GONE
                binding.errorButton.visibility = View.GONE
                binding.updateButton.visibility = View.GONE
            }
            is SplashScreenState.UpdateRequired -> {
                reportScreenPaintTime()
                showUpdateView()
                updateVersionTexts()
            }
        }
    }

    /**
     * True only on API 33 or higher, with the googlePlay feature flag enabled and
     * POST_NOTIFICATIONS not granted.
     */
    private fun shouldRequestNotificationPermission(): Boolean {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ConfigFlags.enabledFeatures.contains("googlePlay") &&
            isNotificationPermissionDenied())
    }

    private fun showLogoutToast() {
        // Does nothing when detached. Otherwise the toast uses the config's logoutToastMessage, or
        // the session-expiry string when the config or its message is null.
        this.context?.let {
            val refreshToken = refreshTokenUseCase.fetchRefreshToken()
            val message = refreshToken?.logoutToastMessage ?: it.getString(R.string.session_expiry_toast_message)
            DateFormatUtils.showToast(it, message)
        }
    }

    private fun updateVersionTexts() {
        val versions = viewModel.versions
        val updateMessage = versions?.updateMessage ?: activity?.resources?.getString(R.string.splash_update_message)
        binding.errorText.text = updateMessage
        val ctaText = viewModel.versions?.ctaText ?: activity?.resources?.getString(R.string.splash_update_button_message)
        binding.updateButton.text = ctaText
    }

    private fun requestNotificationPermission(savedInstanceState: Bundle?) {
        // The callback runs startFlow whatever the user chooses, so the splash flow resumes
        // whether the permission is granted or denied.
        requestPermissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) {
                startFlow(savedInstanceState)
            }
        // When a rationale would be due, no dialog is launched and the flow starts at once.
        if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
            startFlow(savedInstanceState)
            return
        }
        requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
    }

    /**
     * Builds the base store URL with the package id appended; a non-null ctaAction from versions
     * replaces the whole URL.
     */
    private val playStoreUrl: String
        get() {
            var url = "${resources.getString(R.string.play_store_base_url)}com.veltavo.scigo"
            viewModel.versions?.ctaAction?.let {
                url = it
            }
            return url
        }

    private fun openPlayStore() {
        startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse(playStoreUrl)
            )
        )
    }

    /**
     * Casts the host to SplashActivity; any other host activity makes the cast throw
     * ClassCastException.
     */
    @VisibleForTesting
    fun openSplashActivity() {
        (activity as SplashActivity).restartSplash()
    }

    /**
     * Unlike the Error state, the retry button stays hidden here, so the screen offers no retry.
     */
    private fun showGeoBlockedError() {
        reportScreenPaintTime()
        binding.progressBar.visibility = View.GONE
        binding.errorText.visibility = View.VISIBLE
        binding.errorButton.visibility = View.GONE
        binding.errorText.setText(R.string.splash_error_message_geo_blocking)
        binding.updateButton.visibility = View.GONE
    }

    /**
     * Runs instead of startFlow, so no login starts. It still observes splash state and errors,
     * and rewires the error button to end the process with status 0.
     */
    private fun showInvalidPlatformError() {
        observeSplashState()
        observeErrors()
        binding.errorButton.text = getString(R.string.exit_button_title)
        binding.errorButton.setOnClickListener { exitProcess(0) }
        binding.errorText.text = getString(R.string.invalid_platform_error_message)
        viewModel.displayError(InvalidPlatformError("Invalid Platform Error"))
    }

    /**
     * Returns one CTA keyed "Try Again" whose value is the error button's label when the button is
     * visible, otherwise null. For example, a visible button labelled "Retry" yields a single CTA
     * with value "Retry".
     */
    private val option: List<ErrorPayload.ErrorCTA>?
        get() {
            val showOption = if (binding.errorButton.isVisible) {
                binding.errorButton
            } else {
                null
            }
            return showOption?.let { binding.errorButton.text.toString() }?.let {
                listOf(
                    ErrorPayload.ErrorCTA(
                        key = "Try Again",
                        value = it
                    )
                )
            }
        }

    private fun observeErrors() {
        // The CTA list reflects the error button state at the time of subscribing.
        val errorCtas = option
        // Each emission passes the error text as it reads at that moment, unlike the CTA list
        // fixed above.
        viewModel.errorState.observe(viewLifecycleOwner) { errorUiModel ->
            viewModel.handleErrors(errorUiModel, binding.errorText.text.toString(), errorCtas)
        }
    }

    @VisibleForTesting
    fun observeSplashState() {
        viewModel.splashState.observe(viewLifecycleOwner) { handleSplashState(it) }
    }

    private fun observeDeepLinks() {
        // Only a LoggedIn state acts: a ROUTE deep link launches the main screen, and any other
        // type marks the splash complete and opens the home page.
        viewModel.authState.observe(viewLifecycleOwner) { authState: AuthState ->
            if (authState is AuthState.LoggedIn) {
                when (deepLinkRouter.resolveDeepLinkType()) {
                    DeepLinkType.ROUTE -> navigateToMainActivity()
                    else -> navigateToUpgradeActivity()
                }
            }
        }
    }

    private fun observeAuthState() {
        viewModel.forcedLogout.observe(viewLifecycleOwner) { forcedLogout ->
            if (lunaSession.isLoggedIn()) {
                // Branches are checked in order: a current deep link named "link" restarts the
                // splash even when forcedLogout is true. Otherwise the order is forced logout,
                // then pending onboarding, then the same deep-link routing as observeDeepLinks.
                when {
                    deepLinkRouter.currentDeepLink()?.name == "link" -> {
                        // The restart happens only while the fragment has a context.
                        context?.let {
                            openSplashActivity()
                        }
                    }
                    forcedLogout -> {
                        // The toast comes before resetSession, so its config lookup runs while the
                        // old session is still in place.
                        showLogoutToast()
                        viewModel.logAuthenticationEvent(AuthenticationPayload.ActionType.FORCED_LOGOUT)
                        viewModel.resetSession()
                        viewModel.markSplashComplete()
                        findNavController().navigate(R.id.onBoardingFragment)
                    }
                    // Onboarding navigation clears the pending flag afterwards, which keeps
                    // observeEclResult from navigating a second time.
                    userRepository.hasPendingOnboarding() -> {
                        viewModel.markSplashComplete()
                        findNavController().navigate(R.id.onBoardingFragment)
                        userRepository.setOnboardingPending(false)
                    }
                    else -> {
                        when (deepLinkRouter.resolveDeepLinkType()) {
                            DeepLinkType.ROUTE -> navigateToMainActivity()
                            else -> navigateToUpgradeActivity()
                        }
                    }
                }
            } else {
                // With no logged-in session after the emission, the error goes to the view model
                // instead of any navigation.
                viewModel.displayError(IllegalStateException("no session after login"))
            }
        }
    }

    private fun showUpdateView() {
        binding.progressBar.visibility = View.GONE
        binding.errorText.visibility = View.VISIBLE
        binding.errorButton.visibility = View.GONE
        val versions = viewModel.versions
        // A null versions or a null hideCTA counts as false, so the update button is shown unless
        // hideCTA is true.
        val hasHideCTA = versions?.hideCTA ?: false
        binding.updateButton.visibility = if (hasHideCTA) View.GONE else View.VISIBLE
    }

    /**
     * The initial and retry logins use the empty default providerId; the TV-provider path passes
     * the pending provider id instead.
     */
    private fun loginWithDeviceId(deviceId: String = "") {
        viewModel.login(
            brand = "go",
            baseUrl = Backend.url("https://us1-prod.api.example"),
            realm = "sci",
            clientId = "YOUR_CLIENT_ID",
            encodedProps = deviceIdProvider(),
            providerId = deviceId
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        _binding = FragmentSplashBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only the migration observer is removed here. The other observers are bound to
        // viewLifecycleOwner, and LiveData drops them when that owner is destroyed.
        eclViewModel.migrationState.removeObservers(viewLifecycleOwner)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The invalid-platform screen appears when isDeviceUnsupported returns false. That happens
        // when isUnsupportedDevice does not flag the device and either a blocked model, OS or
        // brand check matches or there is no context.
        if (!isDeviceUnsupported()) {
            showInvalidPlatformError()
            return
        }
        // When permission is requested, startFlow runs later from the launcher callback or the
        // rationale branch, so it must not also run here.
        if (shouldRequestNotificationPermission()) {
            requestNotificationPermission(savedInstanceState)
            return
        }
        startFlow(savedInstanceState)
    }

    private fun isDeviceNotBlocked(): Boolean {
        // A missing context returns false, which counts as blocked.
        return context?.let {
            !ActivityContextHelper.isBlockedModel(it) &&
                !ActivityContextHelper.isBlockedOs(it) &&
                !ActivityContextHelper.isBlockedBrand(it)
        } ?: false
    }

    private fun isNotificationPermissionDenied(): Boolean {
        // A null context gives null, which never equals PERMISSION_GRANTED, so the permission then
        // counts as denied.
        val permissionGranted = context?.let { context ->
            ContextCompat.checkSelfPermission(
                context, Manifest.permission.POST_NOTIFICATIONS,
            )
        } == PackageManager.PERMISSION_GRANTED
        return !permissionGranted
    }

    private fun isDeviceUnsupported(): Boolean {
        // A null context makes the first check false, so the result then rests on isDeviceNotBlocked
        // alone.
        return context?.let { context ->
            ActivityContextHelper.isUnsupportedDevice(
                context,
            )
        } == true || isDeviceNotBlocked()
    }

    private fun navigateToMainActivity() {
        (activity as SplashActivity).launchMainScreen()
    }

    private fun navigateToUpgradeActivity() {
        viewModel.markSplashComplete()
        (activity as SplashActivity).openHomePage()
    }

    private fun startFlow(savedInstanceState: Bundle?) {
        // Content loading and login start only on a fresh creation. After recreation, the
        // observers below are registered again and LiveData delivers each current value to them.
        if (savedInstanceState == null) {
            startContentLoad()
            loginWithDeviceId()
        }
        observeAuthState()
        // Retry repeats the initial login with no provider id.
        binding.errorButton.setOnClickListener { loginWithDeviceId() }
        binding.updateButton.setOnClickListener { openPlayStore() }
        observeSplashState()
        observeDeepLinks()
        observeMigration()
        observeEclResult()
        observeTvProviderLink()
        // These two writes run on every startFlow, including after recreation and after a
        // permission prompt.
        checkAppVersion()
        markMigrationComplete()
        observeErrors()
    }

    private fun observeMigration() {
        // The migration text is visible only while the emitted value is true.
        eclViewModel.migrationState.observe(viewLifecycleOwner) { isMigrating ->
            binding.migrationText.visibility = if (isMigrating) View.VISIBLE else View.GONE
        }
    }

    @VisibleForTesting
    fun observeTvProviderLink() {
        // Every token is stored on the session features first. Only when the ECL state is Success
        // is a toast shown, followed, if a provider id is pending, by a second login with it and a
        // reset. Any other state opens the home page.
        eclViewModel.tvProviderLink.observe(viewLifecycleOwner) { providerToken ->
            lunaSession.features.providerId = providerToken
            if (eclViewModel.eclState is EclState.Success) {
                context?.let { ContextExtensions.showToast(it, R.string.successful_tv_provider_link) }
                eclViewModel.pendingProviderId()?.let {
                    loginWithDeviceId(it)
                    eclViewModel.reset()
                }
            } else {
                navigateToUpgradeActivity()
            }
        }
    }

    companion object {
        private const val DEVICE_ID = "YOUR_DEVICE_KEY"
    }
}
