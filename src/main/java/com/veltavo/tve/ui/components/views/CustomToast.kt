/*
 * Shows a toast by adding an inflated TextView to the activity's content frame and fading it in;
 * the end listener gets the view, the toast and the fade length. dismiss removes the view and any
 * pending dismissRunnable, and showToast falls back to a system toast when there is no activity.
 */
package com.veltavo.tve.ui.components.views

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import com.veltavo.common.findActivity
import com.veltavo.scigo.R

/**
 * A toast drawn over the activity's content: it fades in, is read out without its [prefix], and
 * goes [displayDuration] ms after it has faded in.
 */
class CustomToast(
    private val activity: Activity,
    val message: String,
    val prefix: String = "",
    val displayDuration: Long = DISPLAY_DURATION
) {
    val handler = Handler(Looper.getMainLooper())
    /**
     * Turns true on the first dismiss and never back.
     */
    var dismissed = false
        private set
    val dismissRunnable = Runnable { dismiss() }
    private var view: View? = null

    fun show() {
        val content: ViewGroup = activity.findViewById(android.R.id.content)
        // Inflated against content for its layout params, but attached by hand below.
        val toastView = LayoutInflater.from(activity).inflate(R.layout.toast_message, content, false) as TextView
        toastView.text = message
        // Starts transparent so the animation fades it in over FADE_DURATION ms.
        toastView.alpha = 0f
        content.addView(toastView)
        view = toastView
        toastView.animate().alpha(1f).setDuration(FADE_DURATION)
            .setListener(ToastAnimationEndListener(toastView, this, FADE_DURATION))
    }

    fun dismiss() {
        dismissed = true
        handler.removeCallbacks(dismissRunnable)
        // Removes the view only while it is attached; with view null, a second dismiss changes
        // nothing else.
        view?.let { (it.parent as? ViewGroup)?.removeView(it) }
        view = null
    }

    companion object {
        const val DISPLAY_DURATION = 3000L
        const val FADE_DURATION = 200L
    }
}

/** Shows [message] as the app's toast over [context]'s activity, or as a plain toast without one. */
fun showToast(context: Context, @StringRes message: Int) {
    val activity = context.findActivity()
    // E.g. an application context has no activity, so the system toast is used.
    if (activity == null) Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    else CustomToast(activity, context.getString(message)).show()
}
