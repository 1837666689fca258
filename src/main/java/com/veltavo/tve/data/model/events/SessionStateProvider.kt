package com.veltavo.tve.data.model.events

import com.veltavo.android.events.SessionState

/**
 * Session state provider for Discovery Events library integration with client applications.
 */
interface SessionStateProvider {
    /**
     * Supplies the session state the events library attaches to what it tracks.
     */
    val currentSessionState: SessionState
}
