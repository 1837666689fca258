/*
 * Pairs an advertising identifier with the limit-ad-tracking flag.
 */
package com.veltavo.tve.data.model.events

data class AmazonAdClientInfo (val advertisingId:String,val isLimitAdTrackingEnabled:Boolean)
