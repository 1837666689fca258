package com.veltavo.common

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.view.View

fun View.findActivity() = context.findActivity()

/** The activity this context is or wraps, else the context itself. */
val Context.activityContext: Context
    get() = findActivity() ?: this

/** A Google TV box: a television device. */
fun Context.isGoogleTVBox(): Boolean =
    (getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager)?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
