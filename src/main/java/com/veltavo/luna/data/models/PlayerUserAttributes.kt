package com.veltavo.luna.data.models

/** The user's player choices: languages for audio and text, and the kind of user. */
data class PlayerUserAttributes(
    val audioLanguage: String? = null,
    val subtitleLanguage: String? = null,
    val closedCaptionLanguage: String? = null,
    val userType: String? = null
)
