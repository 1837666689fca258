/*
 * Plain value holder for an error's numeric code, message and name.
 */
package com.veltavo.tve.data.model

data class ErrorStatusModel(
    val code: Int,
    val message: String,
    val name: String,
)
