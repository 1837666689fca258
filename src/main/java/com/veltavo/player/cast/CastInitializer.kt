/*
 * Sets up cast support when the module loads. load hands off to the companion, which first
 * initializes the sender helper and then installs the cast module only if the helper reports
 * casting available.
 */
package com.veltavo.player.cast

import android.content.Context
import androidx.annotation.Keep
import com.veltavo.player.cast.di.CastInjector
import com.veltavo.player.cast.di.CastModule
import com.veltavo.player.cast.utils.CastSenderHelper
import com.veltavo.player.cast.utils.ModuleInitializer

@Keep
public class CastInitializer : ModuleInitializer() {

    override fun load(context: Context): Boolean {
        CastSenderControllerInit.initCastSender(context)
        // Reports success even when casting is unavailable and no module was installed.
        return true
    }

    companion object CastSenderControllerInit {

        fun initCastSender(context: Context) {
            CastSenderHelper.initialize(context)

            if (CastSenderHelper.isCastAvailable()) {
                CastModule.install(context, CastInjector.create())
            }
        }
    }
}
