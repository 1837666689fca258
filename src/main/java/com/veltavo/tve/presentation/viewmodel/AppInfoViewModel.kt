/*
 * Gathers what the App Info screen shows, once, when the view model is created, and reports the
 * screen's back press and paint time to the event tracker. The data is read synchronously in init.
 * appInfo therefore already holds a value before the first observer attaches, and the value never
 * changes after that.
 */
package com.veltavo.tve.presentation.viewmodel

import android.app.Application
import android.net.Uri
import androidx.core.content.pm.PackageInfoCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.veltavo.scigo.Backend
import com.veltavo.scigo.R
import com.veltavo.tve.di.modules.DataModule
import com.veltavo.tve.eventtracker.EventTracker
import com.veltavo.tve.eventtracker.browse.model.BrowseScreenEvent
import com.veltavo.tve.eventtracker.click.model.ClickEvent
import com.veltavo.tve.ui.components.utils.ClickAction
import com.veltavo.tve.ui.components.utils.ScreenName

/** What App Info shows: the app's name, version and build, and the backend it talks to. */
data class AppInfoData(val appName: String, val appVersion: String, val buildNumber: String, val environment: String)

class AppInfoViewModel(application: Application, private val eventTracker: EventTracker) : AndroidViewModel(application) {
    private val info = MutableLiveData<AppInfoData>()

    val appInfo: LiveData<AppInfoData> = info

    init {
        val app = getApplication<Application>()
        // Flags 0 asks only for the basic package info, which holds both the version name and the
        // version code used below.
        val packageInfo = app.packageManager.getPackageInfo(app.packageName, 0)
        // A null versionName becomes an empty string inside the version text. The build number is
        // the long version code. The environment is only the host part of the backend URL, or an
        // empty string when the URL has none.
        info.value = AppInfoData(
            app.getString(R.string.app_name),
            app.getString(R.string.version_text, packageInfo.versionName.orEmpty()),
            PackageInfoCompat.getLongVersionCode(packageInfo).toString(),
            Uri.parse(Backend.url(DataModule.SONIC_BASE_URL)).host.orEmpty()
        )
    }

    fun onBackPressed() {
        eventTracker.trackClick(ClickEvent(action = ClickAction.BACKBUTTON.value, screenName = ScreenName.APP_INFO.value, isBackNavigation = true))
    }

    fun logScreenPaint(screenName: String, screenPaintTime: Long) {
        // Passes 0 as the content load time, since the data was already read in init without any
        // load.
        eventTracker.trackBrowseEvent(BrowseScreenEvent(screenName, 0L, screenPaintTime))
    }
}
