/*
 * Kinds of access token; AccessToken parcels the constant's name, so renaming breaks unparceling.
 */
package com.veltavo.tve.data.model.legacymigration.androidtv

enum class AccessTokenType {
    None,
    AnonToken,
    AuthToken
}
