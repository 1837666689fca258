// Stand-in for the Branch SDK (io.branch; not served by Maven Central): the members the app calls,
// doing nothing. Branch's deep-link attribution service is not rebuilt.
package io.branch.referral

import android.content.Context

class Branch private constructor() {
    companion object {
        /**
         * Unlike Branch, which sets up and returns one shared instance, this stub returns a new,
         * empty Branch on every call.
         */
        @JvmStatic
        fun getAutoInstance(context: Context): Branch = Branch()
    }
}
