package com.veltavo.android.events.payloads.base

/** Base of the browse and interaction payloads: the screen the user is on. */
abstract class BrowseInteractionBase(
    protected val screenName: String,
    protected val screenURI: String
) : DiscoveryPayload()
