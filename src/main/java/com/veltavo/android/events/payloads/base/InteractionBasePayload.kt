package com.veltavo.android.events.payloads.base

import com.veltavo.android.events.payloads.enums.AccessType
import com.veltavo.android.events.payloads.enums.EventType
import com.veltavo.android.events.payloads.errors.BelowMinimumValueError
import com.veltavo.android.events.payloads.errors.NegativeValueError
import com.google.gson.annotations.SerializedName

/**
 * The constructor's locationPosition is passed through setLocationPosition in init, so a negative
 * value fails construction.
 */
open class InteractionBasePayload(
    screenName: String,
    screenURI: String,
    location: String,
    locationPosition: Int
) : BrowseInteractionBase(screenName, screenURI) {

    /**
     * Enum indicating the "actionType" performed in the interaction event
     */
    enum class ActionType {
        @SerializedName("impression")
        IMPRESSION,

        /**
         * An interaction resulting in a user action being performed (e.g. play, end stream, pause,
         * seek, and buffer)
         */
        @SerializedName("click")
        CLICK
    }

    /**
     * Enum indicating the rail type in the interaction event
     */
    enum class RailType {
        /**
         * Serialized names in camelCase; keep them stable because consumers of the event match on
         * these strings.
         */
        @SerializedName("manualCarousel")
        MANUAL_CAROUSEL,
        @SerializedName("autoCarousel")
        AUTO_CAROUSEL,
        @SerializedName("staticHero")
        STATIC_HERO,
        @SerializedName("horizontalScroll")
        HORIZONTAL_SCROLL
    }

    /**
     * Access rights with which the action was performed
     */
    private var access: AccessType? = null

    /**
     * This is the categorization, or grouping, of the action you are tracking.
     */
    protected var action: ActionType? = null

    /**
     * This is the collection id associated with the collection where the interaction took place.
     * Collection is defined as a group of items that are meant to be grouped together and can be
     * described with a title. This can be a collection of mixed content (i.e. VOD, Movies, And
     * Live Streams) or a group organized within a specific categorization (e.g. a collections
     * created to bucket shows that belong to a particular genre). In this implementation,
     * collections can also be datasets that aren't visually grouped together but are collectively
     * considered to be described by the same title.
     */
    private var collectionId: String? = null

    /**
     * This is the type of content that the click interaction is referencing.
     * ~ (Must be one of the following) SHOW, EPISODE, VIDEO, MOVIE, EVENT, COLLECTION, ANNOUNCEMENTS (dictates the details of the “what” as it pertains to the target) ~
     */
    private var contentType: String? = null

    /**
     * This is the categorization given to the content surface by the SDK consuming product. This
     * definition will vary from platform to platform but is meant to describe “where” in the
     * consuming client does this interaction occur (e.g. site header, mobile tab bar, merchandise
     * section of video player page, recommendation section on a details page, etc.).
     */
    private var location: String = location

    /**
     * This is the location of the particular content surface in the client. For example, Taboola
     * widgets, vertically stacked modules, and side by side cards in a grid would all be
     * considered elements in the same location but the location position would highlight the
     * difference in relative ordering of the same (e.g. which card on the page or grid is a “click”
     * event referring to?)
     */
    private var locationPosition: Int = 0

    /**
     * A Boolean describing whether the interaction data is personalized to the viewer
     */
    private var personalized: Boolean = false

    /**
     * The rail type of the tile that was tapped for telementry purposes.
     */
    private var railType: RailType? = null

    /**
     * An object describing the order in which the items in the collection (content array) were
     * sorted, or how an item within the collection is sorted within the array.
     */
    private var sortOrder: String? = null

    /**
     * This is the textual indicator of the content being referenced by the target URI (e.g. in
     * text link “Scripps News Presents”, “Explore More”, “Files from the Crypt”)
     */
    private var targetText: String? = null

    /**
     * This is the deep link that can be used to indicate the next stop in the user journey (can be
     * an external or deep-linking URL)
     */
    private var targetURI: String? = null

    /**
     * This is the ID that corresponds with the Content Target
     */
    private var universalId: String? = null

    /**
     * Runs after the property initializers, so the field default of 0 is overwritten only when the
     * argument passes the non-negative check.
     */
    init {
        setLocationPosition(locationPosition)
    }

    // region: Getters

    internal fun getAction(): ActionType? {
        // Null until setAction is called; internal so only this module decides between impression
        // and click.
        return action
    }

    /**
     * Fixes every interaction payload, and its subclasses unless they override, to INTERACTION,
     * satisfying the base class contract.
     */
    override fun getType(): EventType =
        EventType.INTERACTION

    // endregion

    // region: Setters

    /**
     * Set the user access rights
     * @param access Value from AccessType enum
     * @return InteractionBasePayload instance - Useful for chained calls
     */
    fun setAccess(access: AccessType) = apply { this.access = access }

    /**
     * Accepts null, which clears a previously set action.
     */
    internal fun setAction(action: ActionType?) {
        this.action = action
    }

    /**
     * Set the collection ID associated with the collection where the interaction took place.
     * Collection is defined as a group of items that are meant to be grouped together and can be
     * described with a title. This can be a collection of mixed content (i.e. VOD, Movies, And
     * Live Streams) or a group organized within a specific categorization (e.g. a collections
     * created to bucket shows that belong to a particular genre). In this implementation,
     * collections can also be datasets that aren't visually grouped together but are collectively
     * considered to be described by the same title.
     * @param collectionId The collection ID to set
     * @return InteractionBasePayload instance - Useful for chained calls
     */
    fun setCollectionId(collectionId: String) = apply { this.collectionId = collectionId }

    /**
     * Set the type of content that the click interaction is referencing.
     * ~ (Must be one of the following) SHOW, EPISODE, VIDEO, MOVIE, EVENT, COLLECTION, ANNOUNCEMENTS (dictates the details of the “what” as it pertains to the target) ~
     * @param contentType The content type - This does not validate ENUM values
     * @return InteractionBasePayload instance - Useful for chained calls
     */
    fun setContentType(contentType: String) = apply { this.contentType = contentType }

    /**
     * Set the categorization given to the content surface by the SDK consuming product, describing
     * “where” in the consuming client this interaction occurs.
     * @param location The location to set - This does not validate ENUM values
     * @return InteractionBasePayload instance - Useful for chained calls
     */
    fun setLocation(location: String) = apply { this.location = location }

    /**
     * Set the location of the particular content surface in the client. For example, Taboola
     * widgets, vertically stacked modules, and side by side cards in a grid would all be
     * considered elements in the same location but the location position would highlight the
     * difference in relative ordering of the same (e.g. which card on the page or grid is a “click”
     * event referring to?)
     *
     *  @param locationPosition The location position to set. If the value being set is less than 0
     *  an error will be thrown.
     *  @return InteractionBasePayload instance - Useful for chained calls
     */
    @Throws(BelowMinimumValueError::class)
    fun setLocationPosition(locationPosition: Int) = apply {
        // Zero is allowed; only values below 0 are rejected, and the field keeps its previous
        // value when the check fails.
        if (locationPosition < 0) {
            // The thrown type is NegativeValueError although the declared @Throws names
            // BelowMinimumValueError.
            throw NegativeValueError("locationPosition")
        } else {
            this.locationPosition = locationPosition
        }
    }

    /**
     * A Boolean describing whether the interaction data is personalized to the viewer
     * @param personalized Defaults to false
     * @return InteractionBasePayload instance - Useful for chained calls
     */
    fun setPersonalized(personalized: Boolean) = apply { this.personalized = personalized }

    /**
     * Set the rail type of the tile that was tapped for telementry purposes.
     * @param railType The rail type
     * @return InteractionBasePayload instance - Useful for chained calls
     */
    fun setRailType(railType: RailType) = apply { this.railType = railType }

    /**
     * Set an object describing the order in which the items in the collection (content array) were
     * sorted, or how an item within the collection is sorted within the array.
     * @param sortOrder The sortOrder to set this does not validate ENUM values
     * @return InteractionBasePayload instance - Useful for chained calls
     */
    fun setSortOrder(sortOrder: String) = apply { this.sortOrder = sortOrder }

    /**
     * Set textual indicator of the content being referenced by the target URI (e.g. in text link
     * “Scripps News Presents”, “Explore More”, “Files from the Crypt”)
     * @param targetText the text to add
     * @return InteractionBasePayload instance - Useful for chained calls
     */
    fun setTargetText(targetText: String) = apply { this.targetText = targetText }

    /**
     * Set deep link that can be used to indicate the next stop in the user journey (can be an
     * external or deep-linking URL)
     * @param targetURI URI to add as the deep link
     * @return InteractionBasePayload instance - Useful for chained calls
     */
    fun setTargetURI(targetURI: String) = apply { this.targetURI = targetURI }

    /**
     * Set the ID that corresponds with the Content Target
     * @param universalId the universal ID to set
     * @return InteractionBasePayload instance - Useful for chained calls
     */
    fun setUniversalId(universalId: String) = apply { this.universalId = universalId }

    // endregion
}
