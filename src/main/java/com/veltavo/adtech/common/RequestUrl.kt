package com.veltavo.adtech.common

/** An address an ad-tech call is made to, as the caller builds it. */
data class RequestUrl(val url: String)
