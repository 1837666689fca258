package com.veltavo.luna.presentation

import androidx.appcompat.app.AppCompatActivity

/** Base of the activities that the Luna SDK hosts its screens in. */
open class BaseLunaActivity : AppCompatActivity()
