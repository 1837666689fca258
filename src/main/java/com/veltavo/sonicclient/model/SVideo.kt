/*
 * Holds a video resource read from a JSON:API document. Plain attributes bind to the var
 * properties, and each @Relationship property is filled from the relationship of that name,
 * linking the video to its channel, show, parent video, images, packages, ratings and many
 * taxonomy lists. Unknown JSON keys are ignored, so extra server attributes don't make parsing
 * fail. Most fields are nullable and stay null when absent.
 */
package com.veltavo.sonicclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.github.jasminb.jsonapi.annotations.Relationship
import com.github.jasminb.jsonapi.annotations.Type

import java.util.Date

@JsonIgnoreProperties(ignoreUnknown = true)
@Type(value = "video")
class SVideo : SBaseObject(), SPolymorph {

    var airDate: Date? = null
    var availabilityWindows: List<SAvailabilityWindow>? = null
    /**
     * Non-null Booleans such as this and drmEnabled start as false, so a missing attribute reads
     * as false rather than unknown.
     */
    var clearkeyEnabled = false
    var customAttributes: Map<String, String>? = null
    var description: String? = null
    var downloadWindow: SDownloadWindow? = null
    var drmEnabled = false
    var earliestPlayableStart: Date? = null
    var episodeNumber: Int? = null
    var geoRestrictions: SGeoRestrictions? = null
    var identifiers: SIdentifiers? = null
    /**
     * The explicit name keeps the JSON key isNew bound to this field, because Jackson's bean
     * naming would otherwise take the is-getter as a property called new.
     */
    @field:JsonProperty("isNew")
    var isNew = false

    /**
     * Unlike isNew and isNextEpisode, this stays nullable, so an absent flag is null rather than
     * false.
     */
    @field:JsonProperty("isFavorite")
    var isFavorite: Boolean? = null

    @field:JsonProperty("isNextEpisode")
    var isNextEpisode = false

    var longDescription: String? = null
    var materialType: String? = null
    var minimumAge: Int? = null
    var name: String? = null
    var packages: List<String>? = null
    var playbackAllowed: Boolean? = null
    var publishEnd: Date? = null
    var publishStart: Date? = null
    var scheduleEnd: Date? = null
    var scheduleStart: Date? = null
    var seasonNumber: Int? = null
    var secondaryTitle: String? = null
    var videoDuration: Int? = null
    var videoType: String? = null
    var videoResolution: Int? = null
    var viewingHistory: SViewingHistory? = null

    var alternateId: String? = null

    var broadcastType: String? = null

    @Relationship(value = "txAssetQuality")
    var assetQuality: List<STaxonomy>? = null

    @Relationship(value = "txBadges")
    var badges: List<STaxonomy>? = null

    @Relationship(value = "txCategory")
    var categories: List<STaxonomy>? = null

    @Relationship(value = "primaryChannel")
    var channel: SChannel? = null

    @Relationship(value = "txCompetitions")
    var competitions: List<STaxonomy>? = null

    @Relationship(value = "contentPackages")
    var contentPackages: List<SPackage>? = null

    /**
     * This list and contentDescriptors start empty instead of null, so callers can iterate them
     * without a null check when the document has no such relationship.
     */
    @Relationship(value = "contentRatings")
    var contentRatings: List<SContentRating> = emptyList()

    @Relationship(value = "contentDescriptors")
    var contentDescriptors: List<SContentDescriptor> = emptyList()

    @Relationship(value = "images")
    var images: List<SImage>? = null

    @Relationship(value = "tags")
    var tags: List<STag>? = null

    @Relationship(value = "txTeams")
    var teams: List<STaxonomy>? = null

    /**
     * Separate from genres below: this list comes from the txGenres taxonomy relationship, genres
     * from the genres relationship.
     */
    @Relationship(value = "txGenres")
    var genresTaxonomy: List<STaxonomy>? = null

    @Relationship(value = "txEvents")
    var events: List<STaxonomy>? = null

    @Relationship(value = "txLegs")
    var legs: List<STaxonomy>? = null

    @Relationship(value = "txMagazines")
    var magazines: List<STaxonomy>? = null

    @Relationship(value = "txMedalTypeLabel")
    var medalTypeLabel: List<STaxonomy>? = null

    /**
     * The relationship key is matched exactly as written, including its casing.
     */
    @Relationship(value = "txOlympicssport")
    var olympicsSports: List<STaxonomy>? = null

    @Relationship(value = "txSports")
    var sports: List<STaxonomy>? = null

    @Relationship(value = "routes")
    var routes: List<SRoute>? = null

    /**
     * Points to another SVideo, so a parsed video can carry a chain of parent videos.
     */
    @Relationship(value = "parent")
    var parentVideo: SVideo? = null

    @Relationship(value = "show")
    var show: SShow? = null

    @Relationship(value = "ratingDescriptors")
    var ratingDescriptors: List<SRatingDescriptor>? = null

    @Relationship(value = "ratings")
    var ratings: List<SRating>? = null

    @Relationship(value = "genres")
    var genres: List<SGenre>? = null

    /**
     * Prints only id and name, for example [ id: 42, name: Finale], leaving out the large
     * relationship graph.
     */
    override fun toString(): String {
        return "[ id: $id, name: $name]"
    }

    /**
     * Unknown identifier keys are ignored here as well, so only these three values are kept.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class SIdentifiers {
        var analyticsId: String? = null
        var freewheel: String? = null
        var sourceSystemId: String? = null
    }
}
