package com.veltavo.luna.presentation.viewmodel

/** What the sign-in journey is started for. */
enum class AuthMode { Login }
