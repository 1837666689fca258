/*
 * Hosts the Arkose challenge. After inflating its layout, it finds the fragment by tag and passes
 * it the public key and client id from the launching intent, before that fragment's first onStart
 * starts the challenge.
 */
package com.veltavo.luna.presentation.arkose

import android.os.Bundle
import com.veltavo.luna.R
import com.veltavo.luna.presentation.BaseLunaActivity
import timber.log.Timber

class LunaArkoseActivity : BaseLunaActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_luna_arkose)
        passArgumentsToFragment()
    }

    private fun passArgumentsToFragment() {
        val key = intent?.getStringExtra("extra_public_key")
        if (key == null) {
            val message = "Arkose key is null. Please use LunaArkoseActivity.newIntent to create the Arkose intent."
            Timber.d(message)
            throw IllegalArgumentException(message)
        }

        // The cast throws if the layout has no fragment under this tag. Unlike the key, the client
        // id may be null and is passed on as is.
        val arkoseFragment = supportFragmentManager.findFragmentByTag(getString(R.string.tag_arkose_fragment)) as LunaArkoseFragment
        arkoseFragment.setPublicKey(key)
        arkoseFragment.setClientId(intent?.getStringExtra("extra_client_id"))
    }

    companion object
}
