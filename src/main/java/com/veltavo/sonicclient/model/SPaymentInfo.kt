/*
 * Wraps one non-null in-app purchase as payment information.
 */
package com.veltavo.sonicclient.model

data class SPaymentInfo(val iap: SInAppPurchase)
