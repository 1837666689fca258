package com.veltavo.tve.ui.components.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import com.veltavo.tve.config.ConfigFlags

/**
 * An [AnimatorListenerAdapter] that runs the toast's follow-up work once its animation ends.
 */
class ToastAnimationEndListener(
    private val view: View,
    private val toast: CustomToast,
    private val duration: Long
) : AnimatorListenerAdapter() {
    /**
     * Announces the toast message without its prefix unless the config turns this off,
     * then schedules the dismiss callback unless the toast has already been dismissed.
     */
    override fun onAnimationEnd(animation: Animator) {
        // Both steps below run even when the animation was cancelled, since cancelling still ends
        // in onAnimationEnd.
        super.onAnimationEnd(animation)
        if (!ConfigFlags.flags.isAccessibilityAnnouncementDisabled()) {
            view.announceForAccessibility(toast.message.replace(toast.prefix, ""))
        }
        if (!toast.dismissed) {
            // The delay is counted from the end of the animation, so the dismissal waits for the
            // display time plus this listener's duration.
            toast.handler.postDelayed(toast.dismissRunnable, toast.displayDuration.plus(duration))
        }
    }
}
