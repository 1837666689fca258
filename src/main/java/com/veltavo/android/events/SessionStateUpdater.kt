/*
 * Receives each new session id that SessionState generates on start.
 */
package com.veltavo.android.events

interface SessionStateUpdater {
    fun idChanged(id: String)
}
