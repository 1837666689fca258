package com.veltavo.luna.data.models

/** A channel or series, by id and name. */
data class NetworkInfo2(val id: String?, val name: String?) : java.io.Serializable
