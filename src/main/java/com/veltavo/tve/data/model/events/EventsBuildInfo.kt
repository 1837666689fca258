/*
 * Holds device brand, manufacturer, model and OS release, each defaulting to the current Build
 * value; a null model becomes empty.
 */
package com.veltavo.tve.data.model.events

import android.os.Build
import com.veltavo.tve.extensions.ExternalLinks

data class EventsBuildInfo(
    val brand: String = Build.BRAND,
    val manufacturer: String = Build.MANUFACTURER,
    val model: String = Build.MODEL?.let { ExternalLinks.normalizeModel(it) } ?: "",
    val versionRelease: String = Build.VERSION.RELEASE
)
