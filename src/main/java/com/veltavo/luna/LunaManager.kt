/*
 * Keeps the SDK's session in private preferences, fetching a device token over HTTP in login. The
 * auth state is derived from whether a token is stored and whether it is anonymous. Sign-in,
 * logout and login feed the user-ID and auth-state streams, and logout repeats the last login's
 * device call on a background thread. It also opens the main and modal screens with intents, and
 * constructing it registers the app with LunaApplicationEnforcer.
 */
package com.veltavo.luna

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.veltavo.luna.domain.models.AuthState
import com.veltavo.luna.features.UserFeature
import com.veltavo.luna.mobile.presentation.LunaMainActivity
import com.veltavo.luna.presentation.debug.DebugViewModel
import com.veltavo.luna.utils.LunaApplicationEnforcer
import com.google.gson.JsonParser
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import okhttp3.OkHttpClient
import okhttp3.Request
import timber.log.Timber
import java.io.IOException

/**
 * Entry point of the Luna SDK for the app: holds the Sonic session (device login), the user's
 * features and opens the main tabs.
 */
class LunaManager(context: Context, private val client: OkHttpClient) {

    /** Marks the activities that hand their start over to Luna (the splash). */
    interface ActivityContract

    class Features {
        /** The TV provider last linked on this device. */
        var providerId: String? = null

        /** What the user's purchases entitle them to. */
        val userState = UserState()
    }

    /**
     * The user's entitlement from the purchase service. Purchase is not part of this build (see
     * PurchaseFeature): no user is entitled, and nothing in the app sets it; only a test does.
     */
    class UserState {
        var isEntitled: Boolean = false
    }

    /** The Sonic session: a token, anonymous until a user signs in. */
    inner class Session {
        /**
         * No stored token reads as empty, so isLoggedIn is false right after logout clears the
         * preferences.
         */
        fun getToken(): String = prefs.getString(TOKEN, null).orEmpty()
        /**
         * An unset flag counts as anonymous.
         */
        fun isAnonymous(): Boolean = prefs.getBoolean(ANONYMOUS, true)
    }

    private val prefs = context.getSharedPreferences("luna_session", Context.MODE_PRIVATE)
    /**
     * Debug overrides live in a separate store, so clearing the session on logout leaves them in
     * place.
     */
    private val debugSettings = context.getSharedPreferences(DebugViewModel.STORE, Context.MODE_PRIVATE)
    /**
     * Replays the latest user ID to each new subscriber, so UserFeature sees an ID that was set
     * before it subscribed.
     */
    private val userIds = BehaviorSubject.create<String>()
    /**
     * Delivers only events that happen after subscribing, with no current value to replay;
     * authState() reads the present state.
     */
    private val authStates = PublishSubject.create<AuthState>()
    private val session = Session()
    private val userFeature = UserFeature(userIds)
    val features = Features()

    /** A page the main screen opens when it starts (set by deep links). */
    var pendingPage: com.veltavo.luna.templateengine.PageLoadRequest? = null

    fun getSession(): Session = session

    /**
     * The SDK's setting [key] (the server, realm or config of [DebugViewModel]): the one kept in
     * the debug settings, else the app's own [default].
     */
    fun setting(key: String, default: String): String = debugSettings.getString(key, null) ?: default

    fun userFeature(): UserFeature = userFeature

    /** The content screens' parts the app may use: the error view of a failed load. */
    class ContentFeatures {
        fun getErrorStateFactory() = com.veltavo.luna.presentation.models.ErrorStateFactory()
    }

    /**
     * Returns a new holder on each call; the holder keeps no state.
     */
    fun getContentFeatures(): ContentFeatures = ContentFeatures()

    /**
     * Any token counts, including the anonymous device token; authState is stricter.
     */
    fun isLoggedIn(): Boolean = session.getToken().isNotEmpty()

    /** The user signing in or out, from now on. */
    fun authStateChanges(): Observable<AuthState> = authStates

    /**
     * Example: a device token with anonymous set to true gives LoggedOut; after signIn the state
     * is LoggedIn.
     */
    fun authState(): AuthState = if (isLoggedIn() && !session.isAnonymous()) AuthState.LoggedIn else AuthState.LoggedOut

    /**
     * Device login: asks [baseUrl]/token for a token for this device and realm, and keeps it as
     * the session. Returns true when a signed-in session became anonymous (forced logout).
     */
    @Throws(IOException::class)
    fun login(baseUrl: String, realm: String, deviceId: String, deviceInfo: String, providerId: String): Boolean {
        // An empty providerId leaves the parameter out.
        val url = "$baseUrl/token?realm=$realm&deviceId=$deviceId" +
            if (providerId.isEmpty()) "" else "&providerId=$providerId"
        // Stored before the request, so even a failed login leaves logout a relogin to run. It
        // drops the provider, so that relogin is a plain device login.
        deviceLogin = { login(baseUrl, realm, deviceId, deviceInfo, "") }
        val request = Request.Builder().url(url).header("x-device-info", deviceInfo).build()
        // Runs synchronously on the caller's thread, so it must not be called on the main thread.
        // use closes the response on every path.
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw LoginException(response.code)
            val attributes = JsonParser.parseString(response.body!!.string()).asJsonObject
                .getAsJsonObject("data").getAsJsonObject("attributes")
            // Read before the new values are written, so it reflects the session being replaced.
            val wasSignedIn = isLoggedIn() && !session.isAnonymous()
            // A missing flag is taken as anonymous.
            val anonymous = attributes.get("anonymous")?.asBoolean ?: true
            prefs.edit().putString(TOKEN, attributes.get("token").asString).putBoolean(ANONYMOUS, anonymous).apply()
            attributes.get("userId")?.asString?.let { userIds.onNext(it) }
            // Example: a signed-in session whose new token comes back anonymous returns true; an
            // anonymous session that gets another anonymous token returns false.
            return wasSignedIn && anonymous
        }
    }

    /** The web sign-in handed over a signed-in user's [token]: it becomes the session's. */
    fun signIn(token: String) {
        // Emits LoggedIn on authStates at once; login itself never emits on that stream.
        prefs.edit().putString(TOKEN, token).putBoolean(ANONYMOUS, false).apply()
        authStates.onNext(AuthState.LoggedIn)
    }

    /** The device login of this run, as [login] last made it (anonymous). */
    private var deviceLogin: (() -> Boolean)? = null

    /** Drops the user's session and logs the device in again, so later calls carry its anonymous token. */
    fun logout() {
        prefs.edit().clear().apply()
        authStates.onNext(AuthState.LoggedOut)
        // Runs only once login has been called on this instance. Failures are only logged, and the
        // user-ID stream keeps its last value.
        deviceLogin?.let { relogin ->
            Completable.fromAction { relogin() }.subscribeOn(Schedulers.io())
                .subscribe({}, { Timber.e(it, "device login after logout") })
        }
    }

    /** Opens the main screen on the tab at [index] (0 home, 1 shows, 2 live, 3 search, 4 account). */
    fun showTab(activity: Activity, index: Int = 0) {
        // Example: showTab(activity, 2) opens the main screen on the live tab.
        activity.startActivity(
            Intent(activity, LunaMainActivity::class.java).putExtra(EXTRA_TAB_INDEX, index)
        )
    }

    /**
     * Declared before the init block, which reads it; Kotlin runs property initializers and init
     * blocks in source order.
     */
    private val appContext = context.applicationContext

    init {
        // The SDK runs only in an app whose Application is a LunaApplication.
        LunaApplicationEnforcer().set(appContext)
    }

    /** Opens the page of [request] over the main screen (a modal page: a show's page). */
    fun showModal(request: com.veltavo.luna.templateengine.PageLoadRequest) {
        // The application context has no task of its own, so FLAG_ACTIVITY_NEW_TASK is needed to
        // start an activity from it.
        appContext.startActivity(
            Intent(appContext, com.veltavo.luna.mobile.presentation.LunaModalActivity::class.java)
                .putExtras(request.toBundle())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    /** The backend refused the login with this HTTP status. */
    class LoginException(val code: Int) : IOException("login failed: HTTP $code")

    companion object {
        const val EXTRA_TAB_INDEX = "SELECTED_TAB_INDEX"
        private const val TOKEN = "token"
        private const val ANONYMOUS = "anonymous"

        /** Whether the SDK runs on a TV (leanback) build; set once before anything else. */
        var isTv = false
            /**
             * Only configure writes it.
             */
            private set

        fun configure(isTv: Boolean) {
            this.isTv = isTv
        }
    }
}
