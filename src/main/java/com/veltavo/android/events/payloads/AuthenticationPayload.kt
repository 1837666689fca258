/*
 * Models an authentication event on DiscoveryPayload that reports EventType.AUTHENTICATION. It
 * records which sign-in related action occurred, such as login, logout or a failed login. Only the
 * action is required at construction. Affiliate, screen and sign-on details stay null until their
 * setters run, and each setter returns the same instance for chaining.
 */
package com.veltavo.android.events.payloads

import com.veltavo.android.events.payloads.base.DiscoveryPayload
import com.veltavo.android.events.payloads.enums.EventType
import com.google.gson.annotations.SerializedName

class AuthenticationPayload(action: ActionType) : DiscoveryPayload() {
  /**
   * Kept as a var so that setAction can replace the constructor's action on the same instance.
   */
  private var action: ActionType = action
  private var affiliateId: String? = null
  private var firstTimeSSO: Boolean? = null
  private var rememberMe: Boolean? = null
  private var screenName: String? = null
  private var screenURI: String? = null
  private var socialSignOn: Boolean? = null

  /**
   * Gson writes each constant as its SerializedName string, for example FORCED_LOGOUT as
   * "forcedLogout" and AFFILIATE_SELECT as "affiliateSelect".
   */
  enum class ActionType {
    @SerializedName("login")
    LOGIN,

    @SerializedName("logout")
    LOGOUT,

    @SerializedName("affiliateSelect")
    AFFILIATE_SELECT,

    @SerializedName("affiliateDirect")
    AFFILIATE_DIRECT,

    @SerializedName("forcedLogout")
    FORCED_LOGOUT,

    @SerializedName("loginFailure")
    LOGIN_FAILURE,

    @SerializedName("forgotPassword")
    FORGOT_PASSWORD
  }

  override fun getType(): EventType {
    return EventType.AUTHENTICATION
  }

  fun setAction(type: ActionType): AuthenticationPayload {
    this.action = type
    return this
  }

  fun setAffiliateId(affiliateId: String): AuthenticationPayload {
    this.affiliateId = affiliateId
    return this
  }

  fun setFirstTimeSSO(firstTimeSSO: Boolean): AuthenticationPayload {
    this.firstTimeSSO = firstTimeSSO
    return this
  }

  fun setRememberMe(rememberMe: Boolean): AuthenticationPayload {
    this.rememberMe = rememberMe
    return this
  }

  fun setScreenName(screenName: String): AuthenticationPayload {
    this.screenName = screenName
    return this
  }

  fun setScreenURI(screenURI: String): AuthenticationPayload {
    this.screenURI = screenURI
    return this
  }

  fun setSocialSignOn(socialSignOn: Boolean): AuthenticationPayload {
    this.socialSignOn = socialSignOn
    return this
  }
}
