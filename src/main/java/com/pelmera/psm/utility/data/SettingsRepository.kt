/*
 * Stores strings and longs in one private SharedPreferences file; apply makes writes visible at
 * once and saves them to disk later.
 */
package com.pelmera.psm.utility.data

import android.content.Context

/** The SDK's stored values. */
class SettingsRepository(context: Context) {
    private val preferences = context.getSharedPreferences("psm_settings", Context.MODE_PRIVATE)

    fun getString(key: String): String? = preferences.getString(key, null)

    fun putString(key: String, value: String) = preferences.edit().putString(key, value).apply()

    /**
     * A missing key reads as 0, the same as a stored 0.
     */
    fun getLong(key: String): Long = preferences.getLong(key, 0L)

    fun putLong(key: String, value: Long) = preferences.edit().putLong(key, value).apply()

    fun remove(key: String) = preferences.edit().remove(key).apply()
}
