package com.veltavo.tve.extensions

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.content.pm.PackageManager
import android.widget.Toast
import androidx.annotation.StringRes
import timber.log.Timber

object ContextExtensions {
    fun showToast(context: Context, @StringRes message: Int) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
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
}
