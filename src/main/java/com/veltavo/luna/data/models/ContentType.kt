/*
 * Marks whether a video belongs to a series, carrying the series id that builds its page target.
 */
package com.veltavo.luna.data.models

/** What a video belongs to: a series (whose page it opens) or nothing that has a page. */
sealed class ContentType {
    class Series(val id: String) : ContentType()
    object Other : ContentType()
}
