/*
 * Mutable grouping of search hits into shows, videos and channels, plus a tag, with each field
 * defaulting to null.
 */
package com.veltavo.sonicclient.model

class SSearchResults(var shows: MutableList<SShow>? = null,
                     var videos: MutableList<SVideo>? = null,
                     var channels: MutableList<SChannel>? = null,
                     var tag: String? = null)
