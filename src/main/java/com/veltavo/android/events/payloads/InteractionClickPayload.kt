/*
 * Builds a click interaction event. The four screen and location values go to
 * InteractionBasePayload, and init marks the action as CLICK. Chained setters fill the optional
 * detail fields, which stay null until set. Each setter returns the same instance, so calls can be
 * strung together before the payload is handed on.
 */
package com.veltavo.android.events.payloads

import com.veltavo.android.events.payloads.base.InteractionBasePayload

class InteractionClickPayload(
    screenName: String,
    screenURI: String,
    location: String,
    locationPosition: Int
) : InteractionBasePayload(screenName, screenURI, location, locationPosition) {
    // region Optional
    private var element: String? = null
    private var holdClick: Boolean? = null
    private var linkBadge: String? = null
    private var searchTerm: String? = null
    private var templateId: String? = null
    // endregion Optional

    init {
        // This runs after the base constructor has finished, so CLICK replaces any action value
        // the base class set up.
        action = ActionType.CLICK
    }

    // region Setters
    fun setElement(element: String): InteractionClickPayload {
        this.element = element
        return this
    }

    fun setHoldClick(newValue: Boolean): InteractionClickPayload {
        holdClick = newValue
        return this
    }

    fun setLinkBadge(linkBadge: String): InteractionClickPayload {
        this.linkBadge = linkBadge
        return this
    }

    fun setSearchTerm(searchTerm: String): InteractionClickPayload {
        this.searchTerm = searchTerm
        return this
    }

    fun setTemplateId(templateId: String): InteractionClickPayload {
        this.templateId = templateId
        return this
    }
    // endregion Setters
}
