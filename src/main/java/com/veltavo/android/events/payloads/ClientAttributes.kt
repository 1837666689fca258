/*
 * Holds a description of the client: device, operating system, client type, id, ad-tracking flag,
 * connection type and advertising id, as a Serializable object. The device is fixed at
 * construction, and every other field can be replaced later through setters that return the same
 * instance for chaining. The nested enums carry lower-case @SerializedName values for Gson output,
 * and the read accessors are all marked deprecated.
 */
package com.veltavo.android.events.payloads

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ClientAttributes(
    private val device: ClientDevice,
    private var os: OperatingSystem,
    private var type: ClientType,
    id: String,
    isLimitAdTracking: Boolean,
    connectionType: ConnectionType
) : Serializable {

    private var id: String = id

    private var isLimitAdTracking: Boolean = isLimitAdTracking

    private var connectionType: ConnectionType = connectionType

    /**
     * Starts as an empty string rather than null, so getAdvertisingId returns a non-null value
     * even when setAdvertisingId is never called.
     */
    private var advertisingId: String = ""

    fun setId(id: String): ClientAttributes {
        this.id = id
        return this
    }

    fun setLimitAdTracking(limitAdTracking: Boolean): ClientAttributes {
        this.isLimitAdTracking = limitAdTracking
        return this
    }

    fun setConnectionType(connectionType: ConnectionType): ClientAttributes {
        this.connectionType = connectionType
        return this
    }

    fun setAdvertisingId(advertisingId: String): ClientAttributes {
        this.advertisingId = advertisingId
        return this
    }

    fun setOs(os: OperatingSystem): ClientAttributes {
        this.os = os
        return this
    }

    fun setType(type: ClientType): ClientAttributes {
        this.type = type
        return this
    }

    /**
     * Each deprecated getter here only returns the stored field, with no copying or defaulting.
     */
    @Deprecated(
        message = "use nothing instead."
    )
    fun getId(): String {
        return id
    }

    @Deprecated(
        message = "use nothing instead."
    )
    fun isLimitAdTracking(): Boolean {
        return isLimitAdTracking
    }

    @Deprecated(
        message = "use nothing instead."
    )
    fun getConnectionType(): ConnectionType {
        return connectionType
    }

    @Deprecated(
        message = "use nothing instead."
    )
    fun getDevice(): ClientDevice {
        return device
    }

    @Deprecated(
        message = "use nothing instead."
    )
    fun getOs(): OperatingSystem {
        return os
    }

    @Deprecated(
        message = "use nothing instead."
    )
    fun getType(): ClientType {
        return type
    }

    @Deprecated(
        message = "use nothing instead."
    )
    fun getAdvertisingId(): String {
        return advertisingId
    }

    /**
     * Only manufacturer is publicly readable; brand, model and version are private and set once by
     * the constructor.
     */
    class ClientDevice(
        private val brand: String,
        val manufacturer: String,
        private val model: String,
        private val version: String
    ) : Serializable

    /**
     * Both fields are nullable and start null; only their getters carry the deprecation, so
     * assigning them raises no warning.
     */
    class OperatingSystem : Serializable {
        @get:Deprecated(
            message = "use nothing instead."
        )
        var name: String? = null

        @get:Deprecated(
            message = "use nothing instead."
        )
        var version: String? = null

        companion object {
            /**
             * Returns a new instance on each call with both fields null, so a caller changing one
             * default does not affect any other.
             */
            fun getDefault(): OperatingSystem {
                val operatingSystem = OperatingSystem()
                operatingSystem.name = null
                operatingSystem.version = null
                return operatingSystem
            }
        }
    }

    enum class ClientType {
        @SerializedName("web")
        WEB,
        @SerializedName("console")
        CONSOLE,
        @SerializedName("settop")
        SETTOP,
        @SerializedName("mobile")
        MOBILE,
        @SerializedName("tablet")
        TABLET,
        @SerializedName("smarttv")
        SMARTTV,
        @SerializedName("unknown")
        UNKNOWN
    }

    /**
     * UNKNOWN and NONE are separate values with separate serialized names.
     */
    enum class ConnectionType {
        @SerializedName("wifi")
        WIFI,
        @SerializedName("cellular")
        CELLULAR,
        @SerializedName("ethernet")
        ETHERNET,
        @SerializedName("wimax")
        WIMAX,
        @SerializedName("bluetooth")
        BLUETOOTH,
        @SerializedName("unknown")
        UNKNOWN,
        @SerializedName("none")
        NONE
    }
}
