/*
 * Reads the version name from the package manager; a null name becomes an empty string.
 */
package com.veltavo.tve.domain.usecases

import android.content.Context

/** The installed app's version name. */
class CheckVersionUseCase(private val context: Context) {
    fun fetchVersion(): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty()
}
