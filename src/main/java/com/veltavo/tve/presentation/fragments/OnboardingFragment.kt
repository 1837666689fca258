/*
 * Shows the onboarding screen: onViewCreated registers observers on the view model's auth state,
 * titles, channels and errors, then wires the buttons and accessibility text. Each channel
 * emission is turned into inflated icon views in logosContainer, and the inherited screenLoadTimer
 * times that work before trackScreenLoad reports it. A logged-in state or the home button calls
 * goToHomeScreen, which hands control to the host SplashActivity, either through its route
 * handling or straight to the home page. Both bindings exist only from onCreateView until
 * onDestroy, and every view access goes through the throwing require accessors.
 */
package com.veltavo.tve.presentation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.veltavo.luna.domain.models.AuthState
import com.veltavo.luna.features.LunaFeatures
import com.veltavo.luna.utils.ImageViewLoader
import com.veltavo.scigo.R
import com.veltavo.tve.databinding.OnboardingBinding
import com.veltavo.tve.databinding.OnboardingButtonsBinding
import com.veltavo.tve.deeplink.DeepLinkRouter
import com.veltavo.tve.deeplink.DeepLinkType
import com.veltavo.tve.domain.model.ChannelIcon
import com.veltavo.tve.eventmanager.screeneventtriggers.ScreenEventTrigger
import com.veltavo.tve.presentation.activities.SplashActivity
import com.veltavo.tve.presentation.viewmodel.OnboardingViewModel
import com.veltavo.tve.ui.components.utils.ScreenName
import com.veltavo.tve.ui.components.views.loadImageUrl
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

open class OnboardingFragment : TrackedFragment() {

    /**
     * Set in onCreateView and cleared in onDestroy, so it may only be read between those two
     * calls.
     */
    private var binding: OnboardingBinding? = null
    /**
     * Bound onto the same root view as binding, not inflated separately.
     */
    private var buttonBinding: OnboardingButtonsBinding? = null

    private val deepLinkRouter by lazy { get<DeepLinkRouter>() }

    val viewModel by viewModel<OnboardingViewModel>()

    val screenEventTrigger: ScreenEventTrigger by lazy { get<ScreenEventTrigger>() }

    /**
     * The !! throws NullPointerException if this is read before onCreateView or after onDestroy,
     * including from a late callback.
     */
    val requireBinding get() = binding!!
    val requireButtonBinding get() = buttonBinding!!

    /**
     * Only the home button passes true; the auth observer uses the default false.
     */
    fun goToHomeScreen(isMaybeLaterCLicked: Boolean = false) {
        // 1. Check for deeplink
        if (deepLinkRouter.checkDeepLinkType() == DeepLinkType.ROUTE) {
            // 2. Show a loading indicator
            requireBinding.progressBar.visibility = View.VISIBLE
            // Hides the onboarding content while the progress bar shows, because the activity
            // takes over navigation from here.
            requireBinding.onboardingViewGroup.visibility = View.GONE
            // 3. Let the splash activity handle the route
            routeToSplash(isMaybeLaterCLicked)
        } else {
            routeToSplashDefault()
        }
    }

    /**
     * The cast throws if the fragment is detached or hosted by any activity other than
     * SplashActivity.
     */
    private fun routeToSplash(isMaybeLaterCLicked: Boolean) {
        (activity as SplashActivity).handleMaybeLater(isMaybeLaterCLicked)
    }

    private fun routeToSplashDefault() {
        (activity as SplashActivity).openHomePage()
    }

    /**
     * The observer runs on every emission and appends icons to logosContainer without removing the
     * ones already there.
     */
    fun observeChannels() {
        viewModel.channels
            .observe(viewLifecycleOwner) {
                // Takes the content load time first and then starts the paint timer, so
                // screenPaintTime covers only the inflation below.
                contentLoadTime = screenLoadTimer.contentLoadTime
                screenLoadTimer.setScreenPaintStartTimestamp()

                // For example, channels named A and B give a count of 2 and the list "A, B",
                // because joinToString separates with a comma and a space by default.
                requireBinding.logosContainer.contentDescription = getString(
                    R.string.content_description_discovery_family_of_network_logos,
                    it.size,
                    it.joinToString { item -> item.name }
                )

                it.forEach { channelIcon ->
                    val view = LayoutInflater.from(requireContext())
                        .inflate(R.layout.onboarding_channel_icons, requireBinding.logosContainer, false)
                    // If the layout lacks this id, the let block is skipped and an empty row is
                    // still added.
                    val imageViewChannelIcon =
                        view.findViewById<ImageView>(R.id.image_channel_icon)
                    imageViewChannelIcon?.let { imageView ->
                        when (channelIcon.icon) {
                            is ChannelIcon.Local -> {
                                // Local icons are set only once ImageViewLoader reports the view
                                // ready, while remote ones go straight to loadImageUrl.
                                ImageViewLoader(imageView).runWhenReady {
                                    imageView.setImageResource(
                                        (channelIcon.icon as ChannelIcon.Local).resId
                                    )
                                }
                            }

                            is ChannelIcon.Remote -> {
                                imageView.loadImageUrl(
                                    (channelIcon.icon as ChannelIcon.Remote).url
                                )
                            }
                        }
                    }
                    requireBinding.logosContainer.addView(view)
                }

                // Read after every icon view has been added, so the reported paint time includes
                // all inflation.
                val paintTime = screenLoadTimer.screenPaintTime
                viewModel.trackScreenLoad(contentLoadTime, paintTime)
            }
        // Loading starts after the observer is registered, so the first result reaches it.
        viewModel.loadChannels()
    }

    fun observeErrors() {
        viewModel.errors.observe(viewLifecycleOwner) {
            // Errors are not shown on this screen
        }
    }

    fun observeTitles() {
        viewModel.titles.observe(viewLifecycleOwner) {
            with(requireBinding) {
                title.text = it.title
                description.text = it.description
            }
        }
        // Same order as the channels: observe first, then load.
        viewModel.loadTitles(requireContext())
    }

    fun observeAuthState() {
        viewModel.authState.observe(viewLifecycleOwner) {
            when (it) {
                // A logged-in user is sent on at once, without any user action.
                AuthState.LoggedIn -> {
                    // Authenticated user
                    goToHomeScreen()
                }

                AuthState.LoggedOut -> {
                    // Not Authenticated user : Do nothing, wait for user action
                    Timber.d("No action taken as user not logged in")
                }
            }
        }
    }

    fun setScreenTitle() {
        activity?.title = "Welcome Screen"
    }

    fun bindClickListeners() = with(requireButtonBinding) {
        loginButton.setOnClickListener {
            Timber.d("User starts login journey")
            // Tracks the button's current label text together with ScreenName.LOGIN.
            screenEventTrigger.trackLoginClick(requireButtonBinding.loginButton.text.toString(), ScreenName.LOGIN)
            // LoginJourney is resolved from Koin at click time, not when the view is created.
            viewModel.startLogin(
                requireContext(), get<LunaFeatures.LoginJourney>(), this@OnboardingFragment
            )
        }
        homeButton.setOnClickListener {
            Timber.d("User goes to home")
            screenEventTrigger.trackHomeClick(requireButtonBinding.homeButton.text.toString())
            // Passes true so that, on a route deep link, the splash activity learns the user chose
            // to skip login.
            this@OnboardingFragment.goToHomeScreen(true)
        }
    }

    fun setLogoContentDescription() {
        requireBinding.networkLogo
            .contentDescription = getString(
            R.string.content_description_network_logo,
            getString(R.string.app_name)
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        Timber.d("onCreateView")
        binding = OnboardingBinding.inflate(inflater, container, false)
        // Uses bind rather than inflate, so the onboarding root must contain the button views with
        // matching ids.
        buttonBinding = OnboardingButtonsBinding.bind(requireBinding.root)
        return requireBinding.root
    }

    /**
     * Clearing in onDestroy rather than onDestroyView keeps the old bindings until onCreateView
     * replaces them.
     */
    override fun onDestroy() {
        super.onDestroy()
        binding = null
        buttonBinding = null
    }

    override fun onResume() {
        super.onResume()
        viewModel.onScreenResumed()
    }

    /**
     * Observers are registered before the click listeners are set, and both the channel and title
     * loads run inside them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        observeAuthState()
        observeTitles()
        observeChannels()
        observeErrors()
        bindClickListeners()
        setScreenTitle()
        setLogoContentDescription()
    }

    companion object
}
