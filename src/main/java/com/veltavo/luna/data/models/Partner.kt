package com.veltavo.luna.data.models

/** The TV provider a user signed in with; the player shows its logo. */
data class Partner(val logoUrl: String?, val backgroundImageUrl: String?, val name: String? = null)
