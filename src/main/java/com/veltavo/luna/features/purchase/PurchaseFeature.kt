/*
 * A disabled purchase feature: isEnabled is false, launchPurchase does nothing, and the purchase
 * state stream never emits or completes.
 */
package com.veltavo.luna.features.purchase

import android.content.Context
import io.reactivex.Observable

/**
 * In-app purchase of a subscription. Billing is not part of this build: purchase is off and no
 * purchase ever completes.
 */
class PurchaseFeature {
    fun isEnabled(): Boolean = false

    fun launchPurchase(context: Context) {}

    fun purchaseStateObservable(): Observable<Boolean> = Observable.never()
}
