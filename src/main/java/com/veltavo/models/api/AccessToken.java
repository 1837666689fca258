/*
 * Holds an access token with its type, lifetime, refresh token and account identifiers, plus
 * client-side details such as affiliate name, auth client id and a token category. Of the
 * snake_case fields, only uuid has a setter; the underscore-prefixed fields carry setters so
 * callers can fill them in after the token is obtained. isExpired judges validity from the
 * activation expiration time alone.
 */
package com.veltavo.models.api;

import com.veltavo.models.enums.AccessTokenType;
import com.veltavo.models.interfaces.api.IAccessToken;

import java.util.Date;

public class AccessToken implements IAccessToken {
    private String access_token;
    private String token_type;
    private long expires_in;
    private String refresh_token;
    private Date _tokenExpirationTime;
    private Date _activationExpirationTime;
    private String affiliate_id;
    private String _affiliateName;
    private String _authClientId;
    private String api_uuid;
    private String uuid;
    private String state;
    private String hba_status;
    private long auth_session;
    private String hashed_uuid;
    // custom fields
    private AccessTokenType _accessTokenType;

    @Override
    public String getAccessToken() {
        return this.access_token;
    }

    @Override
    public String getTokenType() {
        return this.token_type;
    }

    @Override
    public AccessTokenType getAccessTokenType() {
        // Never returns null: an unset category reads as AccessTokenType.None, so callers can
        // compare without a null check.
        return this._accessTokenType != null ? this._accessTokenType : AccessTokenType.None;
    }

    @Override
    public void setAccessTokenType(AccessTokenType value) {
        this._accessTokenType = value;
    }

    @Override
    public Date getActivationExpirationTime() {
        return this._activationExpirationTime;
    }

    @Override
    public void setActivationExpirationTime(Date value) {
        this._activationExpirationTime = value;
    }

    @Override
    public String getAffiliateId() {
        return this.affiliate_id;
    }

    @Override
    public String getAffiliateName() {
        return this._affiliateName;
    }

    @Override
    public void setAffiliateName(final String value) {
        this._affiliateName = value;
    }

    @Override
    public String getApiUuid() {
        return this.api_uuid;
    }

    @Override
    public String getAuthClientId() {
        return this._authClientId;
    }

    @Override
    public void setAuthClientId(final String value) { this._authClientId = value; }

    @Override
    public long getAuthSession() {
        return this.auth_session;
    }

    @Override
    public long getExpiresIn() {
        return this.expires_in;
    }

    @Override
    public String getRefreshToken() {
        return this.refresh_token;
    }

    @Override
    public Date getTokenExpirationTime() {
        return this._tokenExpirationTime;
    }

    @Override
    public void setTokenExpirationTime(Date value) {
        this._tokenExpirationTime = value;
    }

    @Override
    public String getUuid() {
        return this.uuid;
    }

    @Override
    public void setUuid(final String value) {
        this.uuid = value;
    }

    /**
     * A token with no activation expiration time counts as already expired, so a new token reads
     * as expired until setActivationExpirationTime is called. The token expiration time and
     * expires_in are not consulted here.
     */
    public boolean isExpired() {
        boolean expired = true;

        Date activationExpirationTime = this.getActivationExpirationTime();
        if (activationExpirationTime != null) {
            // Date.after is strict, so at the exact expiration instant the token still counts as
            // valid.
            expired = new Date().after(activationExpirationTime);
        }

        return expired;
    }
}
