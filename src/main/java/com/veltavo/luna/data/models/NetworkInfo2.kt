package com.veltavo.luna.data.models

/** A channel or series, by id and name; [isFree] when known to be free to watch. */
data class NetworkInfo2(val id: String?, val name: String?, val isFree: Boolean? = null) : java.io.Serializable
