/*
 * Mutable holder pairing an optional channel with an optional list of collections.
 */
package com.veltavo.sonicclient.model

class SChannelCollectionResult(
    var channelCollection: List<SCollection>? = null,
    var channel: SChannel? = null
)
