/*
 * Models a screen view event on BrowseInteractionBase that reports EventType.BROWSE with the
 * screen's name and URI, timing figures and details of where the user came from. The constructor
 * fixes the action and the referring link badge, which cannot change afterwards. It also passes
 * both load times through setters that reject negatives, so a bad timing fails construction. All
 * other referring and content fields stay null until their chainable setters assign them.
 */
package com.veltavo.android.events.payloads

import com.veltavo.android.events.payloads.base.BrowseInteractionBase
import com.veltavo.android.events.payloads.enums.EventType
import com.veltavo.android.events.payloads.errors.BelowMinimumValueError
import com.veltavo.android.events.payloads.errors.NegativeValueError
import com.google.gson.annotations.SerializedName

class BrowsePayload(
  action: ActionType,
  screenName: String,
  screenURI: String,
  contentLoadTime: Long,
  screenPaintTime: Long,
  referringLinkBadge: String? = null
) : BrowseInteractionBase(screenName, screenURI) {
  /**
   * A val assigned once in init; VIEW is the only value it can hold.
   */
  private val action: ActionType
  private var refresh: Boolean? = null
  private var universalId: String? = null
  private var collectionId: String? = null
  private var contentType: String? = null
  private var screenType: String? = null
  /**
   * A nullable Int whose setter does no range check, so any position, including a negative one, is
   * stored as given.
   */
  private var referringLocationPosition: Int? = null
  private var referringScreenName: String? = null
  private var referringScreenURI: String? = null
  private var referringSortOrder: String? = null
  private var referringSearchTerm: String? = null
  private var referringSiteBuilderId: String? = null
  private var referringScreenLocation: String? = null
  private var referringElement: String? = null
  /**
   * Set only from the constructor parameter; unlike the other referring fields, it has no setter.
   */
  private val referringLinkBadge: String?
  private var referringLinkText: String? = null

  /**
   * deprecated
   */
  private var skeletonShimmerTime: Long = 0

  /**
   * required, positive integer describing the number of milliseconds it takes for the core content
   * of the screen to load. This does not include the time of image paint for hero images,
   * thumbnails, etc. Devices will use this field to indicate when the core content has been
   * displayed on screen.
   */
  private var contentLoadTime: Long = 0

  /**
   * required, positive integer describing the number of milliseconds it takes for the screen,
   * including hero images, thumbnails, etc., to fully display on screen.
   */
  private var screenPaintTime: Long = 0

  /**
   * The sole constant serializes through Gson as "view", so every BrowsePayload reports the same
   * action.
   */
  enum class ActionType {
    @SerializedName("view")
    VIEW
  }

  /**
   * Kotlin runs property initializers and init blocks in source order, so this block must stay
   * below the contentLoadTime and screenPaintTime declarations. If it were placed above them,
   * their "= 0" initializers would run afterwards and overwrite the validated values.
   */
  init {
    this.action = action
    this.referringLinkBadge = referringLinkBadge
    // For example, a contentLoadTime of 0 is stored, while -5 throws NegativeValueError from the
    // constructor.
    setContentLoadTime(contentLoadTime)
    setScreenPaintTime(screenPaintTime)
  }

  override fun getType(): EventType {
    return EventType.BROWSE
  }

  fun setCollectionId(collectionId: String): BrowsePayload {
    this.collectionId = collectionId
    return this
  }

  @Throws(BelowMinimumValueError::class)
  fun setContentLoadTime(contentLoadTime: Long): BrowsePayload {
    if (contentLoadTime < 0) {
      throw NegativeValueError("contentLoadTime")
    } else {
      this.contentLoadTime = contentLoadTime
    }
    return this
  }

  fun setContentType(contentType: String): BrowsePayload {
    this.contentType = contentType
    return this
  }

  fun setReferringElement(referringElement: String): BrowsePayload {
    this.referringElement = referringElement
    return this
  }

  fun setReferringLinkText(referringLinkText: String): BrowsePayload {
    this.referringLinkText = referringLinkText
    return this
  }

  fun setReferringLocationPosition(referringLocationPosition: Int): BrowsePayload {
    this.referringLocationPosition = referringLocationPosition
    return this
  }

  fun setReferringScreenLocation(referringScreenLocation: String): BrowsePayload {
    this.referringScreenLocation = referringScreenLocation
    return this
  }

  fun setReferringScreenName(referringScreenName: String): BrowsePayload {
    this.referringScreenName = referringScreenName
    return this
  }

  fun setReferringScreenURI(referringScreenURI: String): BrowsePayload {
    this.referringScreenURI = referringScreenURI
    return this
  }

  fun setReferringSearchTerm(referringSearchTerm: String): BrowsePayload {
    this.referringSearchTerm = referringSearchTerm
    return this
  }

  fun setReferringSiteBuilderId(referringSiteBuilderId: String): BrowsePayload {
    this.referringSiteBuilderId = referringSiteBuilderId
    return this
  }

  fun setReferringSortOrder(referringSortOrder: String): BrowsePayload {
    this.referringSortOrder = referringSortOrder
    return this
  }

  fun setRefresh(newValue: Boolean): BrowsePayload {
    refresh = newValue
    return this
  }

  @Throws(BelowMinimumValueError::class)
  fun setScreenPaintTime(screenPaintTime: Long): BrowsePayload {
    if (screenPaintTime < 0) {
      // Unlike the other checks, this error gets a full message rather than just the field name.
      throw NegativeValueError("screenPaintTime should not be below minimum value of 0")
    } else {
      this.screenPaintTime = screenPaintTime
    }
    return this
  }

  fun setScreenType(screenType: String): BrowsePayload {
    this.screenType = screenType
    return this
  }

  @Deprecated("")
  fun setSkeletonShimmerTime(skeletonShimmerTime: Long): BrowsePayload {
    // Stored without a range check, unlike the two required timing fields.
    this.skeletonShimmerTime = skeletonShimmerTime
    return this
  }

  fun setUniversalId(universalId: String): BrowsePayload {
    this.universalId = universalId
    return this
  }
}
