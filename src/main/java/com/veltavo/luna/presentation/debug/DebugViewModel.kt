/*
 * Backs the debug settings form: every field starts from the private preferences store, else a
 * built-in default, and is exposed as LiveData. saveConfig validates the entered values, then
 * fetches the config from the entered server on an IO thread. Only a successful answer writes the
 * values to the store and the LiveData, while progress, buttons and serverError report the check.
 * The realm, site and proxy arrays handed in are parallel lists that selectRealm reads by index,
 * and the two switches are written to the store at once without any check.
 */
package com.veltavo.luna.presentation.debug

import android.app.Application
import android.content.Context
import android.view.View
import android.webkit.URLUtil
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.veltavo.luna.LunaManager
import com.veltavo.luna.R
import com.veltavo.luna.presentation.navigation.Navigator
import com.veltavo.luna.templateengine.PageLoadRequest
import com.veltavo.luna.templateengine.PageLoadRequestContext
import com.veltavo.luna.templateengine.PageLoadRequestType
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

/**
 * Luna's debug settings: the server, realm, site, brand, app name and config the SDK is set up
 * with, kept on the device once the server has answered for the config; a page of the server
 * opened by its path.
 */
class DebugViewModel(
    application: Application,
    private val lunaManager: LunaManager,
    private val navigator: Navigator,
    private val client: OkHttpClient,
    defaultServer: String
) : AndroidViewModel(application) {
    /**
     * One store for every setting here; the key names are in the companion object.
     */
    private val prefs = application.getSharedPreferences(STORE, Context.MODE_PRIVATE)

    private val config = MutableLiveData(prefs.getString(CONFIG, "go"))
    private val realm = MutableLiveData(prefs.getString(REALM, "sci"))
    private val site = MutableLiveData(prefs.getString(SITE, "sci"))
    private val serverUrl = MutableLiveData(prefs.getString(SERVER, defaultServer))
    private val brandId = MutableLiveData(prefs.getString(BRAND, "go"))
    private val appName = MutableLiveData(prefs.getString(APP_NAME, application.getString(R.string.app_name)))
    private val homeTerritoryHint = MutableLiveData(prefs.getString(TERRITORY, ""))
    /**
     * Error fields hold a string resource id, and NO_ERROR is itself a resource id that is set to
     * clear an earlier error rather than leaving the field null.
     */
    private val configError = MutableLiveData<Int>()
    private val realmError = MutableLiveData<Int>()
    private val serverUrlError = MutableLiveData<Int>()
    private val brandIdError = MutableLiveData<Int>()
    private val appNameError = MutableLiveData<Int>()
    /**
     * Holds a View visibility constant (GONE or VISIBLE) for the spinner, not a boolean.
     */
    private val progress = MutableLiveData(View.GONE)
    private val keyboard = MutableLiveData<Boolean>()
    private val buttons = MutableLiveData(true)
    private val serverError = MutableLiveData<String>()
    private val preprod = MutableLiveData<Boolean>()
    /**
     * Filled by setRealms, setProxies and setSites and read as parallel arrays: entry i of each
     * belongs to the same realm.
     */
    private var realms: List<String> = emptyList()
    private var proxies: List<String> = emptyList()
    private var sites: List<String> = emptyList()
    /**
     * The running config check, kept so that a new save or onCleared can dispose it.
     */
    private var check: Disposable? = null

    fun config(): LiveData<String> = config
    fun realm(): LiveData<String> = realm
    fun site(): LiveData<String> = site
    fun serverUrl(): LiveData<String> = serverUrl
    fun brandId(): LiveData<String> = brandId
    fun appName(): LiveData<String> = appName
    fun homeTerritoryHint(): LiveData<String> = homeTerritoryHint
    fun configError(): LiveData<Int> = configError
    fun realmError(): LiveData<Int> = realmError
    fun serverUrlError(): LiveData<Int> = serverUrlError
    fun brandIdError(): LiveData<Int> = brandIdError
    fun appNameError(): LiveData<Int> = appNameError
    fun progressVisibility(): LiveData<Int> = progress
    fun keyboardVisible(): LiveData<Boolean> = keyboard
    fun buttonsEnabled(): LiveData<Boolean> = buttons
    fun serverErrorMessage(): LiveData<String> = serverError

    /** Whether the server is a pre-production one: its realms can be picked. */
    fun preprodVisible(): LiveData<Boolean> = preprod

    /** The pages the main screen's tabs show. */
    fun getPages(context: Context?): List<String> = navigator.navBarItems().map { it.id }

    /**
     * The preprod flag is worked out from the server URL held when the realms arrive: a server
     * containing "preprod" anywhere turns the realm picker on. Later server changes do not
     * recompute it.
     */
    fun setRealms(values: Array<String>) {
        realms = values.toList()
        preprod.value = serverUrl.value.orEmpty().contains(PREPROD)
    }

    fun setProxies(values: Array<String>) {
        proxies = values.toList()
    }

    fun setSites(values: Array<String>) {
        sites = values.toList()
    }

    /** A pre-production realm picked: its site and server (proxy) come with it. */
    fun selectRealm(value: String) {
        // A value missing from realms gives index -1, and getOrNull(-1) is null, so only the realm
        // changes. With realms [a, b], sites [s1, s2] and proxies [p1, p2], picking b sets site s2
        // and server p2.
        val index = realms.indexOf(value)
        realm.value = value
        sites.getOrNull(index)?.let { site.value = it }
        proxies.getOrNull(index)?.let { serverUrl.value = it }
    }

    /**
     * The switches go straight to the store through apply, unlike the other settings, which are
     * kept only after a successful check.
     */
    fun isConfigSwitchChecked(): Boolean = prefs.getBoolean(CONFIG_SWITCH, false)
    fun setConfigSwitchChecked(checked: Boolean) = prefs.edit().putBoolean(CONFIG_SWITCH, checked).apply()
    fun isCompatSwitchChecked(): Boolean = prefs.getBoolean(COMPAT_SWITCH, false)
    fun setCompatSwitchChecked(checked: Boolean) = prefs.edit().putBoolean(COMPAT_SWITCH, checked).apply()

    /**
     * Checks the fields (each required one filled in, the server a web address), then asks the
     * server for the config; the settings are kept once it answers, else its error is shown.
     */
    fun saveConfig(
        context: Context?, config: String, realm: String, site: String, serverUrl: String,
        brandId: String, appName: String, homeTerritoryHint: String
    ) {
        // Every field's error is worked out before any is shown, so one save sets or clears all
        // five at once instead of stopping at the first bad field. Site and home territory hint
        // are never checked.
        val errors = listOf(
            configError to required(config),
            realmError to required(realm),
            serverUrlError to if (URLUtil.isNetworkUrl(serverUrl)) NO_ERROR else R.string.debug_error_url,
            brandIdError to required(brandId),
            appNameError to required(appName)
        )
        errors.forEach { (data, error) -> data.value = error }
        // Nothing goes to the network or the store while any field is invalid.
        if (errors.any { it.second != NO_ERROR }) return
        keyboard.value = false
        progress.value = View.VISIBLE
        buttons.value = false
        // A save during a running check cancels the earlier one, so only the latest answer updates
        // the form.
        check?.dispose()
        check = Completable.fromAction {
            // Trailing slashes are cut so the path is not doubled: server "x/" with config "c"
            // requests "x/cms/configs/c".
            val request = Request.Builder().url("${serverUrl.trimEnd('/')}/cms/configs/$config").build()
            // The blocking call runs on the IO scheduler. Any status outside 2xx becomes an
            // IOException such as "HTTP 404", and use closes the response either way. The body is
            // never read, so a successful status is the whole check.
            client.newCall(request).execute().use { if (!it.isSuccessful) throw IOException("HTTP ${it.code}") }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Store and LiveData are updated only here, with the values passed to saveConfig
                // rather than whatever the form holds when the answer arrives.
                prefs.edit().putString(CONFIG, config).putString(REALM, realm).putString(SITE, site)
                    .putString(SERVER, serverUrl).putString(BRAND, brandId).putString(APP_NAME, appName)
                    .putString(TERRITORY, homeTerritoryHint).apply()
                this.config.value = config
                this.realm.value = realm
                this.site.value = site
                this.serverUrl.value = serverUrl
                this.brandId.value = brandId
                this.appName.value = appName
                this.homeTerritoryHint.value = homeTerritoryHint
                done()
            }, {
                // An exception without a message falls back to its class name, so the error text
                // is never null.
                serverError.value = it.message ?: it.javaClass.simpleName
                done()
            })
    }

    /**
     * Runs on both outcomes, so the spinner hides and the buttons come back whatever the server
     * answered.
     */
    private fun done() {
        progress.value = View.GONE
        buttons.value = true
    }

    /**
     * A whitespace-only value counts as empty.
     */
    private fun required(value: String) = if (value.isBlank()) R.string.debug_error_required else NO_ERROR

    /** Opens the server's page at [pageLink] (its path or alias) over the main screen. */
    fun openPage(pageLink: String) {
        // Slashes are cut from both ends, so "/home/" opens alias "home". A link made only of
        // slashes becomes empty and opens nothing.
        val alias = pageLink.trim('/')
        if (alias.isEmpty()) return
        // The alias fills both of the request's first two fields, and the page loads as a modal.
        lunaManager.showModal(PageLoadRequest(alias, alias, PageLoadRequestContext.Modal, PageLoadRequestType.ALIAS))
    }

    /**
     * Disposing here also skips done(), which no longer matters once the ViewModel is cleared.
     */
    override fun onCleared() {
        check?.dispose()
    }

    /** The settings' keys; the SDK reads the kept server, realm and config ([LunaManager.setting]). */
    companion object {
        const val STORE = "luna_debug"
        /**
         * The resource id that the error fields are compared against; a field set to it shows no
         * error.
         */
        val NO_ERROR = R.string.debug_no_error
        /**
         * The substring that setRealms looks for in the server URL.
         */
        const val PREPROD = "preprod"
        const val CONFIG = "config"
        const val REALM = "realm"
        const val SITE = "site"
        const val SERVER = "server"
        const val BRAND = "brand"
        const val APP_NAME = "appName"
        const val TERRITORY = "homeTerritoryHint"
        const val CONFIG_SWITCH = "configSwitch"
        const val COMPAT_SWITCH = "compatSwitch"
    }
}
