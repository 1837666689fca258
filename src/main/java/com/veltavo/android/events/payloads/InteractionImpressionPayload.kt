/*
 * Builds an impression interaction event on top of InteractionBasePayload, tagging the action as
 * IMPRESSION in init; the optional fields stay null until their setters run.
 */
package com.veltavo.android.events.payloads

import com.veltavo.android.events.payloads.base.InteractionBasePayload

class InteractionImpressionPayload(
    screenName: String,
    screenURI: String,
    location: String,
    locationPosition: Int
) : InteractionBasePayload(screenName, screenURI, location, locationPosition) {
    // region Optional
    private var linkBadge: String? = null
    private var network: String? = null
    // endregion Optional

    init {
        action = ActionType.IMPRESSION
    }

    // region Setters
    fun setLinkBadge(linkBadge: String): InteractionImpressionPayload {
        this.linkBadge = linkBadge
        return this
    }

    /**
     * This setter returns Unit rather than the payload, so it has to be the last call in a chain
     * or a separate statement.
     */
    fun setNetwork(network: String) {
        this.network = network
    }
    // endregion Setters
}
