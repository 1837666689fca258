/*
 * Stateless device helpers: TV, tablet and Cast checks, colouring of the window bars, and a
 * dp-to-pixel conversion.
 */
package com.veltavo.tve.presentation.utils

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.util.TypedValue
import com.veltavo.player.cast.utils.CastSenderHelper
import com.veltavo.tve.ui.components.models.CardModel2

object DeviceUtils {
    /**
     * Returns false when the UI mode service is unavailable, since the safe cast then yields null.
     */
    fun isTv(context: Context): Boolean =
        (context.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager)?.currentModeType ==
            Configuration.UI_MODE_TYPE_TELEVISION

    /** Colours the status bar of [activity] with the colour resource [colorRes]. */
    fun setStatusBarColor(activity: android.app.Activity, colorRes: Int) {
        // colorRes is resolved to a colour value through the activity's context before it is
        // applied.
        activity.window.statusBarColor = androidx.core.content.ContextCompat.getColor(activity, colorRes)
    }

    /** Colours the window's system bars (status bar) of [activity] with [colorRes]. */
    fun setWindowColor(activity: android.app.Activity, colorRes: Int) = setStatusBarColor(activity, colorRes)

    /** Colours the navigation bar of [activity], under a highlighted screen, with [colorRes]. */
    fun setHighlightColor(activity: android.app.Activity, colorRes: Int) {
        activity.window.navigationBarColor = androidx.core.content.ContextCompat.getColor(activity, colorRes)
    }
    /** A poster's tile badge. */
    fun formatLabel(model: CardModel2): String = model.badgeText()

    /** Playback may be routed to a Cast device: a phone or tablet where Cast is available. */
    fun isCastRoutingEnabled(context: Context): Boolean = !isTv(context) && CastSenderHelper.isCastAvailable()

    /**
     * Smallest width does not change with orientation. A phone 411 dp wide is not a tablet either
     * way up, while a device of 600 dp is.
     */
    fun isTablet(context: Context): Boolean = context.resources.configuration.smallestScreenWidthDp >= 600
}

/** These density-independent pixels in pixels on [context]'s screen. */
fun Float.dpToPx(context: Context): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, context.resources.displayMetrics)
