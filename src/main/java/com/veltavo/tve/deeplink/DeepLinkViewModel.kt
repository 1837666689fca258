/*
 * Exposes the pending target as LiveData, plus a maybe-later flag that the start screen sets.
 */
package com.veltavo.tve.deeplink

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** Hands the splash the deep link target to route to. */
class DeepLinkViewModel(private val router: DeepLinkRouter) : ViewModel() {
    private val target = MutableLiveData<DeepLinkTarget>()
    val targetLiveData: LiveData<DeepLinkTarget> = target

    var isMaybeLater = false
        private set

    fun hasDeepLink(): Boolean = router.currentTarget != null

    fun setMaybeLater(maybeLater: Boolean) {
        isMaybeLater = maybeLater
    }

    /** Routes [pendingTarget], or the home page when there is none. */
    fun setPendingTarget(pendingTarget: DeepLinkTarget?) {
        // A null target still emits, falling back to the homepage with an empty id, so observers
        // always receive a value.
        target.value = pendingTarget ?: DeepLinkTarget(DeepLinkPage.HOME_PAGE.value, "")
    }
}
