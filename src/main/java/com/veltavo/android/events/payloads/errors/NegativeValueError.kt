package com.veltavo.android.events.payloads.errors

/** A payload field that must not be negative was given a negative value. */
class NegativeValueError(field: String) : IllegalArgumentException("$field must not be negative")

/** A payload field was given a value below its minimum. */
class BelowMinimumValueError(field: String, minimum: Number) :
    IllegalArgumentException("$field must not be below $minimum")
