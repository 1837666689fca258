/*
 * Builds and caches one interactive-ads presenter holder per Activity, combining an Innovid
 * presenter with an optional Brightline one. The holder keeps a weak reference to its Activity,
 * and the factory watches that Activity's lifecycle so the holder is destroyed and dropped on
 * destroy.
 */
package com.veltavo.adtech.playeroverlays.interactiveads

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.veltavo.adtech.playeroverlays.PlayerOverlays
import com.veltavo.adtech.playeroverlays.eventstream.adapter.EventStreamAdapter
import com.veltavo.adtech.playeroverlays.interactiveads.brightline.adapter.BrightlineAdsAdapter
import com.veltavo.adtech.playeroverlays.interactiveads.brightline.presenter.BrightlinePresenter
import com.veltavo.adtech.playeroverlays.interactiveads.innovid.presenter.InnovidPresenter
import java.lang.ref.WeakReference

/**
 * A factory that caches the [InteractiveAdsPresenter] per Activity, so that the same instance can be shared
 * across multiple InteractiveAdView in the same Activity. The cached presenter is destroyed when the
 * Activity is destroyed.
 */
internal class InteractiveAdsOverlayPresenterFactory : DefaultLifecycleObserver {

    private var cachedPresenter: InteractiveAdsPresenterHolder? = null

    fun getOrCreatePresenter(
        context: Context,
        config: PlayerOverlays.OverlayConfig? = PlayerOverlays.default()
    ): InteractiveAdsPresenter {
        // Reuse only when the cached holder still points at this same context; a cleared weak
        // reference yields null and forces a rebuild.
        if (cachedPresenter?.reference()?.get() == context) {
            return cachedPresenter!!
        } else {
            // A context that is not an AppCompatActivity makes this cast throw ClassCastException.
            val activity = context as AppCompatActivity
            registerLifecycleObserver(activity.lifecycle)

            val presenters = ArrayList<InteractiveAdsPresenter>()
            presenters.add(InnovidPresenter())
            // With a null config, or event stream disabled, the holder contains only the Innovid
            // presenter.
            if (config?.isEventStreamEnabled() == true) {
                // The adapter gets the application context rather than the Activity.
                val appContext = activity.applicationContext
                val adapter =
                    BrightlineAdsAdapter(
                        appContext,
                        EventStreamAdapter(config.eventStreamConfig?.playerCallback())
                    )
                presenters.add(BrightlinePresenter(adapter))
            }

            // Weak, so the cache does not keep the Activity alive.
            val reference: WeakReference<Context> = WeakReference(context)
            cachedPresenter = InteractiveAdsPresenterHolder(reference, presenters)
            return cachedPresenter!!
        }
    }

    private fun registerLifecycleObserver(lifecycle: Lifecycle) {
        lifecycle.addObserver(this)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        cachedPresenter?.destroy()
        // Cleared so the next call builds fresh presenters.
        cachedPresenter = null
    }
}
