/*
 * Links Braze to the Sonic user id stream, so each id the publisher emits becomes Braze's current
 * user.
 */
package com.veltavo.tve.braze

import android.app.Application
import com.braze.Braze
import com.veltavo.tve.domain.publisher.SonicUserIdPublisher
import io.reactivex.disposables.Disposable

/** Keeps Braze's user the signed-in Sonic user. */
class BrazeUserManager(private val publisher: SonicUserIdPublisher) {
    fun attach(braze: Braze): Disposable = publisher.observe().subscribe { braze.changeUser(it) }
}

/** Messaging (Braze): started once at app start with the user manager. */
class BrazeManager {
    private var userSubscription: Disposable? = null

    fun initialize(application: Application, userManager: BrazeUserManager) {
        // Disposes of any earlier subscription, so calling initialize again still leaves a single
        // stream feeding Braze.
        userSubscription?.dispose()
        userSubscription = userManager.attach(Braze.getInstance(application))
    }
}
