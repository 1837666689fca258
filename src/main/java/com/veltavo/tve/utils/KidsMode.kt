package com.veltavo.tve.utils

import android.content.Context
import com.veltavo.tve.config.ConfigFlags

/** The app is the kids' build. */
fun isKidsMode(context: Context): Boolean = ConfigFlags.flags.isKidsMode()
