package com.veltavo.tve.extensions

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import java.net.URISyntaxException
import android.content.pm.PackageManager
import androidx.annotation.StringRes
import com.veltavo.common.findActivity
import timber.log.Timber

object ContextExtensions {
    fun showToast(context: Context, @StringRes message: Int) = com.veltavo.tve.ui.components.views.showToast(context, message)

    fun buildContentDescription(context: Context, partnerName: String?): String = context.getPartnerDescription(partnerName)
}

/** A string meta-data value of the app's manifest, or null. */
fun getMetaDataString(context: Context, key: String): String? =
    context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        .metaData?.getString(key)

object ExternalLinks {
    /** Hands a mailto: link to the user's mail app. */
    fun openMailTo(url: String, context: Context) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse(url))
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Timber.w(e, "no mail app")
        }
    }

    /** The device model as events report it: trimmed, inner spaces as underscores. */
    fun normalizeModel(model: String): String = model.trim().replace(Regex("\\s+"), "_")

    /**
     * Opens an intent:// link in a browsable app that answers it, never a named component; when
     * none can, its web (http or https) fallback URL is loaded in [webView]. False when neither is
     * possible.
     */
    fun openIntentUri(uri: String, context: Context, webView: WebView?): Boolean {
        val intent = try {
            Intent.parseUri(uri, Intent.URI_INTENT_SCHEME)
                .addCategory(Intent.CATEGORY_BROWSABLE).setComponent(null).apply { selector = null }
        } catch (e: URISyntaxException) {
            return false
        }
        return try {
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            intent.getStringExtra("browser_fallback_url")?.takeIf { Uri.parse(it).scheme in listOf("http", "https") }
                ?.let { webView?.loadUrl(it) } != null
        }
    }

    /** Opens a PDF in the device's viewer; false when there is none. */
    fun openPdf(url: String, webView: WebView?): Boolean {
        val context = webView?.context ?: return false
        return try {
            context.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "application/pdf"))
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }
}

/** The toolbar logo's spoken description. */
fun Context.getToolbarContentDescription(): String =
    getString(com.veltavo.scigo.R.string.toolbar_logo_description, getString(com.veltavo.scigo.R.string.app_name))

/** The partner logo's spoken description. */
fun Context.getPartnerDescription(partnerName: String?): String =
    getString(com.veltavo.scigo.R.string.partner_logo_description, partnerName.orEmpty())

/** Names the screen shown (its activity's title, read out by accessibility services). */
fun Context.setScreenName(name: String) {
    findActivity()?.title = name
}

/** Gives [activity] the screen title [title] (read out by accessibility services). */
fun applyScreenTitle(activity: Activity, title: String) {
    activity.title = title
}
