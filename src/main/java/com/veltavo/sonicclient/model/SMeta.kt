/*
 * Holds nullable site and language fields and a non-null territory code.
 */
package com.veltavo.sonicclient.model

data class SMeta(val siteId:String? = null, val defaultLanguageTag: String? = null, val mainTerritoryCode: String = "")
