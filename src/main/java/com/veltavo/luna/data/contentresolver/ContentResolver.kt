/*
 * Hands the player the Sonic API it was built with, unchanged, for resolving streams.
 */
package com.veltavo.luna.data.contentresolver

import com.veltavo.sonicclient.apis.SonicAPI

/** What the player resolves a media item's streams through: the Sonic API's playback calls. */
class ContentResolver(private val api: SonicAPI) {
    fun resolver(): SonicAPI = api
}
