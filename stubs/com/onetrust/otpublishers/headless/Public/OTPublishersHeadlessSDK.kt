// Stand-in for the OneTrust consent SDK (not served by Maven Central): the members the app calls.
// OneTrust's consent service is not rebuilt: starting the SDK always fails, and no consent is known.
package com.onetrust.otpublishers.headless.Public

import android.content.Context

class OTPublishersHeadlessSDK(context: Context) {
    fun startSDK(storageLocation: String, domainId: String, languageCode: String, onResult: (Boolean, String?) -> Unit) {
        onResult(false, "OneTrust SDK is not available")
    }

    /** -1: no consent known for [groupId]. */
    fun getConsentStatusForGroupId(groupId: String): Int = -1
}
