/*
 * Logs each uncaught exception through Timber with the thread and package name, then passes it to
 * the earlier handler when there is one, so that handler still runs.
 */
package com.veltavo.tve.utils

import android.app.Application
import timber.log.Timber

/** Logs an uncaught exception, then hands it to the handler that was installed before. */
class CrashHandler(
    private val application: Application,
    private val previous: Thread.UncaughtExceptionHandler?
) : Thread.UncaughtExceptionHandler {
    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        Timber.e(throwable, "uncaught in ${thread.name} (${application.packageName})")
        previous?.uncaughtException(thread, throwable)
    }
}
