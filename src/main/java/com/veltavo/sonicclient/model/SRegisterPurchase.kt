/*
 * Subscription resource that pairs payment info with a pricePlan relationship. Because the id is
 * declared outside the constructor, equals, hashCode and copy ignore it.
 */
package com.veltavo.sonicclient.model

import com.github.jasminb.jsonapi.annotations.Id
import com.github.jasminb.jsonapi.annotations.Relationship
import com.github.jasminb.jsonapi.annotations.Type

@Type("subscription")
data class SRegisterPurchase(
        val paymentInfo: SPaymentInfo,
        @Relationship("pricePlan") val pricePlan: SPricePlan
) {
    @Id
    private var id: Int? = null
}
