/*
 * Tracks one session's id, creation time and expiry; start runs at construction and on restart,
 * and reports each new id to the optional updater. Expiry is the current time plus the shared
 * sessionTTLInS seconds, and the object round-trips through Gson JSON.
 */
package com.veltavo.android.events

import com.google.gson.Gson
import com.newrelic.agent.android.instrumentation.Instrumented
import java.io.Serializable
import java.util.UUID

@Instrumented
class SessionState : Serializable {

    var id: String? = null
        private set
    var createdTime: Long = 0
        private set
    var expirationTime: Long = 0
        private set
    /**
     * Transient, so toJson omits it and fromJson leaves it unset.
     */
    @Transient
    private val updater: SessionStateUpdater?

    constructor(eventManager: SessionStateUpdater?) {
        updater = eventManager
        start()
    }

    private fun createUUID(): String {
        return UUID.randomUUID().toString()
    }

    private fun getSystemTime(): Long {
        return System.currentTimeMillis()
    }

    private fun start() {
        id = createUUID()
        createdTime = getSystemTime()
        updateExpirationTime()
        updater?.idChanged(id!!)
    }

    val offset: Long
        get() {
            val currentTime = getSystemTime()
            // Clamped to 0 when the clock reads at or before createdTime.
            return if (currentTime > createdTime) {
                currentTime - createdTime
            } else 0
        }

    fun isExpired(): Boolean {
        return getSystemTime() > expirationTime
    }

    fun restart() {
        start()
    }

    fun setExpirationTime(expireTime: Long): SessionState {
        expirationTime = expireTime
        return this
    }

    fun toJson(): String {
        return Gson().toJson(this)
    }

    fun updateExpirationTime() {
        // With sessionTTLInS 1800 this is now plus 1,800,000 ms; while the TTL is still 0 the
        // session expires as soon as the clock advances.
        expirationTime = getSystemTime() + sessionTTLInS * 1000
    }

    companion object {

        @Transient
        var sessionTTLInS: Long = 0

        fun fromJson(json: String): SessionState {
            return Gson().fromJson(json, SessionState::class.java)
        }
    }
}
