/*
 * Declares the paging and recommendation fields abstract, leaving each collection type to map
 * them.
 */
package com.veltavo.sonicclient.model

/** A collection of the Sonic API: a paged list of items, with recommendation data. */
abstract class SCollectionBase : SBaseObject() {
    abstract var pagination: SPagination?
    abstract var recommendations: SCollectionRecommendations?
}
