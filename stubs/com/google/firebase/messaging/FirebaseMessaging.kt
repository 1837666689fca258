// Stand-in for Firebase Cloud Messaging (not served by Maven Central). Without a Firebase app
// configured the real getInstance() throws IllegalStateException, as this one always does; callers
// fall back to their own client id.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task

class FirebaseMessaging private constructor() {
    val token: Task<String>
        get() = throw IllegalStateException("Firebase messaging is not available")

    companion object {
        @JvmStatic
        fun getInstance(): FirebaseMessaging = throw IllegalStateException("Default FirebaseApp is not initialized")
    }
}
