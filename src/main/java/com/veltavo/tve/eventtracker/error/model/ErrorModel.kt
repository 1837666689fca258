package com.veltavo.tve.eventtracker.error.model

import com.veltavo.android.events.payloads.ErrorPayload

/** An error the app shows (or meets), as the error event reports it. */
data class ErrorModel(
    val actionType: ErrorPayload.ActionType,
    val sourceCategory: String,
    val sourceType: String,
    val sourceCode: String,
    val sourceDescription: String,
    val targetDescription: String,
    val displayedTo: String
)
