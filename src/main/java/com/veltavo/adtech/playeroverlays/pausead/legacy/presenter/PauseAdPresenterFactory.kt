/*
 * Creates one PauseAdPresenter per context, caches it, and disposes of it when the observed
 * activity lifecycle is destroyed. providePresenter registers the factory as a lifecycle observer
 * before it builds a new presenter, so that onDestroy can later clear it.
 */
package com.veltavo.adtech.playeroverlays.pausead.legacy.presenter

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import java.lang.ref.WeakReference

class PauseAdPresenterFactory : DefaultLifecycleObserver {

    var presenter: PauseAdPresenter? = null

    private fun bindLifecycle(lifecycle: Lifecycle) {
        lifecycle.addObserver(this)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        presenter?.dispose()
        presenter = null
    }

    /**
     * The context must be an AppCompatActivity, or the cast throws when a new presenter is built.
     * The presenter holds the context only through a WeakReference.
     */
    fun providePresenter(context: Context): PauseAdPresenter {
        // Reuse the presenter while it still belongs to the same context
        if (presenter != null && presenter?.contextReference()?.get() == context) {
            return presenter!!
        }
        bindLifecycle((context as AppCompatActivity).lifecycle)
        presenter =
            PauseAdPresenter(WeakReference(context))
        return presenter!!
    }
}
