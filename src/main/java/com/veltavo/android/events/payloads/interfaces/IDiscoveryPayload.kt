package com.veltavo.android.events.payloads.interfaces

import com.veltavo.android.events.payloads.ClientAttributes
import com.veltavo.android.events.payloads.ProductAttributes
import com.veltavo.android.events.payloads.Timeline
import com.veltavo.android.events.payloads.enums.EventType

/**
 * Setters return the payload so calls can be chained; getters expect the matching setter to have
 * been called first.
 */
interface IDiscoveryPayload {

    // region: Getters

    /**
     * Additional attributes describing data gathered by the client SDK
     * @return The current stored value of ClientAttributes
     */
    fun getClientAttributes(): ClientAttributes

    /**
     * Attributes specific to the product/platform the tracking is used on
     * @return The current stored value of ProductAttributes
     */
    fun getProductAttributes(): ProductAttributes

    /**
     * Attributes related to the timeline/video
     * @return The current stored value of Timeline
     */
    fun getTimeline(): Timeline

    /**
     * Identifies which event this payload represents.
     */
    fun getType(): EventType

    // endregion

    // region: Setters

    /**
     * Set the client attributes
     * @param attributes ClientAttributes instance
     * @return Updated IDiscoveryPayload instance
     */
    fun setClientAttributes(attributes: ClientAttributes): IDiscoveryPayload

    /**
     * Set the product attributes
     * @param attributes ProductAttributes instance
     * @return Updated IDiscoveryPayload instance
     */
    fun setProductAttributes(attributes: ProductAttributes): IDiscoveryPayload

    /**
     * Set the timeline
     * @param timeline Timeline instance
     * @return Updated IDiscoveryPayload instance
     */
    fun setTimeline(timeline: Timeline): IDiscoveryPayload

    // endregion
}
