/*
 * Lets a player module start under androidx.startup by writing only load; create returns load's
 * result, and no dependencies are declared.
 */
package com.veltavo.player.cast.utils

import android.content.Context
import androidx.startup.Initializer

/**
 * A player module that starts with the app: the manifest's androidx.startup provider names it, creates
 * it and runs [load].
 */
abstract class ModuleInitializer : Initializer<Boolean> {
    abstract fun load(context: Context): Boolean

    override fun create(context: Context): Boolean = load(context)

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
