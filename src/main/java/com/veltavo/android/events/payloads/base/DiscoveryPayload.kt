package com.veltavo.android.events.payloads.base

import com.veltavo.android.events.payloads.ClientAttributes
import com.veltavo.android.events.payloads.ProductAttributes
import com.veltavo.android.events.payloads.Timeline
import com.veltavo.android.events.payloads.enums.EventType
import com.veltavo.android.events.payloads.interfaces.IDiscoveryPayload
import java.io.Serializable

/**
 * Base payload implementing IDiscoveryPayload. It includes the base methods required for
 * tracking.
 */
abstract class DiscoveryPayload : Serializable, IDiscoveryPayload {

    // region: Internal properties

    /**
     * Additional attributes describing data gathered by the client SDK
     */
    private var clientAttributes: ClientAttributes? = null

    /**
     * Attributes specific to the product/platform the tracking is used on
     */
    private var productAttributes: ProductAttributes? = null

    /**
     * Attributes related to the timeline/video
     */
    private var timeline: Timeline? = null

    // endregion

    // region: Getters

    @Deprecated("do not directly use")
    override fun getClientAttributes(): ClientAttributes = clientAttributes!!

    /**
     * Each getter uses !!, so calling it before the matching setter throws a NullPointerException
     * instead of returning null.
     */
    @Deprecated("do not directly use")
    override fun getProductAttributes(): ProductAttributes = productAttributes!!

    @Deprecated("do not directly use")
    override fun getTimeline(): Timeline = timeline!!

    /**
     * Every concrete payload must override this; reading it on a subclass that does not throws at
     * runtime.
     */
    override fun getType(): EventType =
        throw RuntimeException("Type must be provided by subclasses")

    // endregion

    // region: Setters

    override fun setClientAttributes(attributes: ClientAttributes): IDiscoveryPayload =
        apply { this.clientAttributes = attributes }

    /**
     * Returns this instance so setters can be chained; a later call replaces the earlier value.
     */
    override fun setProductAttributes(attributes: ProductAttributes): IDiscoveryPayload =
        apply { this.productAttributes = attributes }

    override fun setTimeline(timeline: Timeline): IDiscoveryPayload =
        apply { this.timeline = timeline }

    // endregion
}
