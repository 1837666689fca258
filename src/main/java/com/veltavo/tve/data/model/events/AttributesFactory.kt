/*
 * Builds the client and product attribute payloads for the events library from build info, device
 * flags and the app context. createClientAttributes combines device identity, the operating system
 * and a client type chosen from the mobile and tablet checks. createProductAttributes fills in
 * fixed product values and adds the package name.
 */
package com.veltavo.tve.data.model.events

import android.content.Context
import android.os.Build
import com.veltavo.android.events.payloads.ClientAttributes
import com.veltavo.android.events.payloads.ProductAttributes
import com.veltavo.tve.AmazonDeviceFlags
import com.veltavo.tve.presentation.utils.DeviceUtils
import java.util.Locale

class AttributesFactory {
    companion object {
        fun createClientAttributes(context: Context, buildInfo: EventsBuildInfo): ClientAttributes {
            val device = ClientAttributes.ClientDevice(
                buildInfo.brand,
                buildInfo.manufacturer,
                buildInfo.model,
                buildInfo.versionRelease
            )
            val system = ClientAttributes.OperatingSystem().apply {
                // The system name follows the Amazon OS flag, while the version is always read
                // from the running OS rather than from buildInfo.
                name = if (AmazonDeviceFlags.amazonOS) AMAZON_NAME else ANDROID_NAME
                version = Build.VERSION.RELEASE
            }
            // Mobile builds split into tablet or phone; other builds are set-top devices
            val type = when (AmazonDeviceFlags.isMobile) {
                // For example, a mobile build on a device that DeviceUtils reports as a tablet
                // yields TABLET. A non-mobile build yields SETTOP without calling isTablet.
                true -> when (DeviceUtils.isTablet(context)) {
                    true -> ClientAttributes.ClientType.TABLET
                    false -> ClientAttributes.ClientType.MOBILE
                }
                false -> ClientAttributes.ClientType.SETTOP
            }
            return ClientAttributes(
                device,
                system,
                type,
                DEFAULT_USER_ID,
                true,
                ClientAttributes.ConnectionType.UNKNOWN
            )
        }

        fun createProductAttributes(context: Context): ProductAttributes {
            return ProductAttributes(
                PRODUCT_TYPE,
                "sci".uppercase(Locale.US),
                "3.53.0",
                context.packageName
            ).setBuildNumber("1713445744")
        }

    }
}
