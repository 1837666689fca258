/*
 * Keeps in memory the latest ids that analytics events attach; each setter overwrites the previous
 * value, and nothing is written to storage.
 */
package com.pelmera.psm.utility.data

import com.pelmera.psm.utility.model.HhidAndIdResponse

/** The ids the SDK's analytics events carry: the latest of each. */
class AnalyticsRepository {
    var wmUkId: String? = null
        private set
    var advertisingId: String? = null
        private set
    var supplementalIds: HhidAndIdResponse? = null
        private set
    var responseIds: Pair<String?, String?>? = null
        private set

    fun setWmUkId(wmUkId: String) {
        this.wmUkId = wmUkId
    }

    fun setAdvertisingId(advertisingId: String) {
        this.advertisingId = advertisingId
    }

    fun setSupplementalIds(ids: HhidAndIdResponse?) {
        supplementalIds = ids
    }

    /**
     * The pair is stored even when both ids are null, so responseIds is then non-null yet holds
     * (null, null).
     */
    fun setResponseIds(wmhhid: String?, wminid: String?) {
        responseIds = wmhhid to wminid
    }
}
