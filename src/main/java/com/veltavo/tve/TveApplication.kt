/*
 * Boots the application process: after the base class is set up, it starts Koin with seven
 * modules, then attaches analytics, consent, messaging and tracking components to activity and
 * process lifecycles. Dependencies come through Koin's lazy inject delegates, so the fields and
 * local delegates resolve only on first access, which must come after startKoin in onCreate. A
 * global RxJava handler logs undeliverable errors, and a crash handler wraps whatever default
 * uncaught-exception handler was already installed. The infrastructure plugin starts only when
 * both a stored flag and the Branch key meta-data are present.
 */
package com.veltavo.tve

import androidx.lifecycle.ProcessLifecycleOwner
import com.braze.BrazeActivityLifecycleCallbackListener
import com.veltavo.luna.LunaManager
import com.veltavo.luna.mobile.presentation.LunaApplication
import com.veltavo.luna.mobile.presentation.PlayerModalActivity
import com.veltavo.luna.presentation.arkose.LunaArkoseActivity
import com.veltavo.tve.apptentive.ApptentiveManager
import com.veltavo.tve.braze.BrazeManager
import com.veltavo.tve.braze.BrazeUserManager
import com.veltavo.tve.data.di.DataLayerModule
import com.veltavo.tve.data.model.events.DiscoveryEventTracker
import com.veltavo.tve.data.reporting.ActivityReporter
import com.veltavo.tve.data.repositories.SplashScreenSharedPreferences
import com.veltavo.tve.di.modules.AppModule
import com.veltavo.tve.di.modules.AuthModule
import com.veltavo.tve.di.modules.DataModule
import com.veltavo.tve.domain.di.DomainModule
import com.veltavo.tve.domain.usecases.ObserveSonicUserIdChanged
import com.veltavo.tve.eventtracker.EventTracker
import com.veltavo.tve.extensions.getMetaDataString
import com.veltavo.tve.onetrust.consents.ConsentManager
import com.veltavo.tve.plugins.infrastructure.InfrastructurePlugin
import com.veltavo.tve.presentation.activities.ActivityLifecycleTracker
import com.veltavo.tve.presentation.activities.AuthLauncherActivity
import com.veltavo.tve.presentation.activities.SplashActivity
import com.veltavo.tve.presentation.activities.SplashPortraitActivity
import com.veltavo.tve.presentation.di.PresentationModule
import com.veltavo.tve.presentation.di.ViewModelModule
import com.veltavo.tve.prism.PrismConfig
import com.veltavo.tve.prism.PrismSdk
import com.veltavo.tve.ui.components.utils.AdvertisingIdUtils
import com.veltavo.tve.utils.CrashHandler
import com.microsoft.appcenter.AppCenter
import com.microsoft.appcenter.analytics.Analytics
import com.microsoft.appcenter.crashes.Crashes
import io.reactivex.exceptions.UndeliverableException
import io.reactivex.plugins.RxJavaPlugins
import org.koin.android.ext.android.inject
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import timber.log.Timber

class TveApplication : LunaApplication() {
    /**
     * These are lazy Koin lookups, so reading any of them before startKoin runs in onCreate would
     * find no started Koin context.
     */
    val apptentive by inject<ApptentiveManager>()
    val observeSonicUserIdChanged by inject<ObserveSonicUserIdChanged>()
    val userRepository by inject<SplashScreenSharedPreferences>()
    val brazeUser by inject<BrazeUserManager>()

    val prismConfig by inject<PrismConfig>()

    init {
        // Runs during construction, before onCreate and before Koin starts, so nothing here may
        // touch an injected field.
        LunaManager.configure(false)
    }

    companion object {
        /**
         * Serves as the RxJava global error handler. Only an UndeliverableException is logged
         * through Timber, and any other throwable handed here is dropped without logging.
         */
        object UndeliverableExceptionLogger : (Throwable) -> Unit {
            override fun invoke(e: Throwable) {
                if (e is UndeliverableException) {
                    Timber.e(e)
                }
            }
        }
    }

    fun registerRxErrorHandler() {
        RxJavaPlugins.setErrorHandler(UndeliverableExceptionLogger)
    }

    fun initPrism() {
        // Resolved from Koin when the method is called, as is prismConfig, so this method only
        // works after startKoin.
        val prismSdk by inject<PrismSdk>()
        prismSdk.initialize(this, prismConfig)
    }

    fun isBranchKeyMissing(): Boolean {
        // Returns true when the meta-data lookup gives null or an empty string.
        return getMetaDataString(this, "io.branch.sdk.BranchKey").isNullOrEmpty()
    }

    override fun onCreate() {
        super.onCreate()

        AppCenter.start(
            this, "YOUR_APP_CENTER_SECRET",
            Analytics::class.java, Crashes::class.java
        )
        // Must come before every step below, since each later step resolves its dependencies from
        // these modules.
        startKoin {
            modules(
                listOf(
                    AppModule.module,
                    DataModule.module,
                    DataLayerModule.module,
                    DomainModule.module,
                    ViewModelModule.module,
                    PresentationModule.module,
                    AuthModule.module
                )
            )
            androidContext(this@TveApplication)
        }

        // Reads the lazily injected apptentive field, which is valid only here, after Koin has
        // started.
        initApptentive()
        registerRxErrorHandler()
        registerActivityLifecycleCallbacks(ActivityLifecycleTracker(this))
        installCrashHandler()
        registerActivityLifecycleCallbacks(ActivityReporter())

        val discoveryEventTracker by inject<DiscoveryEventTracker>()
        // The tracker follows process foreground and background changes, and it is also registered
        // with the event tracker under "sci".
        ProcessLifecycleOwner.get().lifecycle.addObserver(discoveryEventTracker)
        val eventTracker by inject<EventTracker>()
        eventTracker.addTracker(discoveryEventTracker, "sci")

        val advertisingIdUtils by inject<AdvertisingIdUtils>()
        ProcessLifecycleOwner.get().lifecycle.addObserver(advertisingIdUtils)

        // Initialize OneTrust consent SDK.
        val consentManager by inject<ConsentManager>()
        ProcessLifecycleOwner.get().lifecycle.addObserver(consentManager)
        consentManager.initialize()

        // Initialize Braze SDK.
        val brazeManager by inject<BrazeManager>()
        // Braze is initialized with the user manager before its lifecycle listener is registered
        // on the next line.
        brazeManager.initialize(this, brazeUser)
        registerBrazeCallbacks()

        observeSonicUserIdChanged.observeLifecycle()

        // Requires the repository flag and the Branch key metadata.
        if (userRepository.isEnabled() && !isBranchKeyMissing()) {
            val infrastructurePlugin by inject<InfrastructurePlugin>()
            infrastructurePlugin.initialize(this)
        }
        initPrism()
    }

    fun initApptentive() {
        apptentive.initialize()
    }

    fun registerBrazeCallbacks() {
        // List of activities classes to be excluded.
        val skippedActivityClasses: MutableSet<Class<*>> = HashSet()
        skippedActivityClasses.add(SplashActivity::class.java)
        skippedActivityClasses.add(SplashPortraitActivity::class.java)
        skippedActivityClasses.add(AuthLauncherActivity::class.java)
        skippedActivityClasses.add(PlayerModalActivity::class.java)
        skippedActivityClasses.add(LunaArkoseActivity::class.java)

        // Register an activity lifecycle callback so Braze is notified of the activities launched
        // by the app, except the skipped ones.
        registerActivityLifecycleCallbacks(
            BrazeActivityLifecycleCallbackListener(skippedActivityClasses)
        )
    }

    fun installCrashHandler() {
        // The current handler is read before it is replaced, so the previous one can be handed to
        // CrashHandler rather than lost once the new default is set.
        val existingHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler(this, existingHandler))
    }

}
