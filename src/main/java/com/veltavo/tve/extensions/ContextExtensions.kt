package com.veltavo.tve.extensions

import android.content.Context
import android.content.pm.PackageManager
import android.widget.Toast
import androidx.annotation.StringRes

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
    /** The device model as events report it: trimmed, inner spaces as underscores. */
    fun normalizeModel(model: String): String = model.trim().replace(Regex("\\s+"), "_")
}
