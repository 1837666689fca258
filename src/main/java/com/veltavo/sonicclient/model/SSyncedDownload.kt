/*
 * Mutable holder of a nullable id and type, both defaulting to null.
 */
package com.veltavo.sonicclient.model

class SSyncedDownload(
    var id: String? = null,
    var type: String? = null
)
