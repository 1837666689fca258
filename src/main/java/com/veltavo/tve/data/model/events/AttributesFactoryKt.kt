/*
 * Constants used by AttributesFactory: the OS names, the product type and the default user id for
 * client attributes.
 */
@file:JvmName("AttributesFactoryKt")

package com.veltavo.tve.data.model.events

import com.veltavo.android.events.payloads.ProductAttributes

const val ANDROID_NAME = "android"

const val AMAZON_NAME = "fire OS"

val PRODUCT_TYPE = ProductAttributes.Product.DISCOVERY_ATVE

const val DEFAULT_USER_ID = "0000-0000-0000-0000"
