/*
 * Lists what a beacon can report. Gson writes each constant as its @SerializedName string, so
 * renaming a constant keeps the sent value, while editing an annotation changes it.
 */
package com.veltavo.android.events.payloads.enums

import com.google.gson.annotations.SerializedName

/** What a beacon reports, sent as its type. */
enum class BeaconType {
    @SerializedName("slotImpression") AD_BREAK_IMPRESSION,
    @SerializedName("impression") AD_IMPRESSION,
    @SerializedName("firstquartile") AD_FIRST_QUARTILE,
    @SerializedName("midpoint") AD_MIDPOINT,
    @SerializedName("thirdquartile") AD_THIRD_QUARTILE,
    @SerializedName("complete") AD_COMPLETE,
    @SerializedName("videoView") VIDEO_VIEW
}
