/*
 * Gives the Cast framework its configuration. The notification and the expanded controller both
 * open CastExpandedControllerActivity, and the receiver app is stopped when a session ends.
 */
package com.veltavo.player.cast.options

import android.content.Context
import androidx.annotation.Keep
import com.veltavo.player.cast.controller.expanded.CastExpandedControllerActivity
import com.veltavo.player.cast.utils.ReceiverIdResolver
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.NotificationOptions

@Keep
class CastOptionsProvider : OptionsProvider {

    /**
     * Adds no session providers beyond the framework's own.
     */
    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider> {
        return listOf()
    }

    private val notificationOptions: NotificationOptions = NotificationOptions.Builder()
        .setTargetActivityClassName(CastExpandedControllerActivity::class.java.name)
        .build()
    /**
     * Built once per provider instance and reused by every getCastOptions call. It embeds
     * notificationOptions, so that field must be declared and initialized first.
     */
    private val castMediaOptions: CastMediaOptions = CastMediaOptions.Builder()
        .setNotificationOptions(notificationOptions)
        .setExpandedControllerActivityClassName(CastExpandedControllerActivity::class.java.name)
        .build()

    override fun getCastOptions(context: Context): CastOptions {
        // Resolved inside the call because it needs the context, which the fields above do not
        // have.
        val receiverId: String = ReceiverIdResolver(context).resolve()

        return CastOptions.Builder()
            .setReceiverApplicationId(receiverId)
            .setCastMediaOptions(castMediaOptions)
            .setStopReceiverApplicationWhenEndingSession(true)
            .build()
    }
}
