/*
 * Immutable holder for a single user id, which can't be null.
 */
package com.veltavo.sonicclient.model

data class SProviderSpecificData(
    val userId: String
)
