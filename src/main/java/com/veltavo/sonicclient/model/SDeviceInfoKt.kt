/*
 * Serializes an SDeviceInfo to a JSON string using the provided object mapper.
 */
@file:JvmName("SDeviceInfoKt")

package com.veltavo.sonicclient.model

import com.veltavo.sonicclient.ObjectMapperProvider

fun SDeviceInfo.toJsonString(): String = ObjectMapperProvider.provide().writeValueAsString(this)
