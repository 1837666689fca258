package com.veltavo.common

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/** The activity this context belongs to, through any wrappers; null for another context. */
fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}
