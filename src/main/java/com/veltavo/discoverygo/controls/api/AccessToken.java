/*
 * Holds the fields of a token response, copied from a string map keyed by the response's
 * snake_case names, and exposes them through IAccessToken. The constructor fills eleven fields
 * from the map. The client id, affiliate name and both expiration dates are set only through
 * setters afterwards. Numeric values stay as strings and are parsed on each read, so a malformed
 * value fails at the getter rather than at construction.
 */
package com.veltavo.discoverygo.controls.api;

import com.veltavo.models.enums.AccessTokenType;
import com.veltavo.models.interfaces.api.IAccessToken;

import java.util.Date;
import java.util.HashMap;

public final class AccessToken implements IAccessToken {
    String accessToken;
    private String _authClientId;
    private String _affiliateName;
    private String affiliate_id;
    private Date _activationExpirationTime;
    private Date _tokenExpirationTime;
    String expiresIn;
    public String hbaStatus;
    String uuid;
    String api_uuid;
    String hashed_uuid;
    String state;
    String tokenType;
    private String refresh_token;
    String authSession;

    /**
     * Each key is copied only when present, so a missing key leaves its field null, and a key
     * mapped to null also yields null. Keys not listed here are ignored.
     */
    public AccessToken(HashMap<String, String> token) {
        if (token.containsKey("access_token")) {
            accessToken = token.get("access_token");
        }

        if (token.containsKey("expires_in")) {
            expiresIn = token.get("expires_in");
        }

        if (token.containsKey("token_type")) {
            tokenType = token.get("token_type");
        }

        if (token.containsKey("uuid")) {
            uuid = token.get("uuid");
        }

        if (token.containsKey("state")) {
            state = token.get("state");
        }

        if (token.containsKey("auth_session")) {
            authSession = token.get("auth_session");
        }

        if (token.containsKey("hba_status")) {
            hbaStatus = token.get("hba_status");
        }

        if (token.containsKey("api_uuid")) {
            api_uuid = token.get("api_uuid");
        }

        if (token.containsKey("hashed_uuid")) {
            hashed_uuid = token.get("hashed_uuid");
        }
        if (token.containsKey("affiliate_id")) {
            affiliate_id = token.get("affiliate_id");
        }
        if (token.containsKey("refresh_token")) {
            refresh_token = token.get("refresh_token");
        }

    }

    @Override
    public final String getTokenType() {
        return tokenType;
    }

    @Override
    public final AccessTokenType getAccessTokenType() {
        // Requires tokenType to match a constant name exactly, case included. A null type, as from
        // a response without token_type, throws NullPointerException, and any other unknown name
        // throws IllegalArgumentException.
        return AccessTokenType.valueOf(tokenType);
    }

    @Override
    public final void setAccessTokenType(AccessTokenType type) {
        // Stores the constant's name, so a value set here always reads back through
        // getAccessTokenType.
        tokenType = type.name();
    }

    @Override
    public final Date getActivationExpirationTime() {
        return _activationExpirationTime;
    }

    @Override
    public final String getApiUuid() {
        return api_uuid;
    }

    @Override
    public final void setActivationExpirationTime(Date inActivationExpirationTime) {
        _activationExpirationTime = inActivationExpirationTime;
    }

    @Override
    public final String getAffiliateId() {
        return affiliate_id;
    }

    @Override
    public final String getAffiliateName() {
        return _affiliateName;
    }

    @Override
    public final void setAffiliateName(String inAffilaiteName) {
        _affiliateName = inAffilaiteName;
    }

    @Override
    public final String getAuthClientId() {
        return _authClientId;
    }

    @Override
    public final void setAuthClientId(String inAuthClientId) {
        _authClientId = inAuthClientId;
    }

    @Override
    public final String getAccessToken() {
        return accessToken;
    }

    @Override
    public final long getExpiresIn() {
        // Parsed on every call. Null yields 0 and "3600" gives 3600, while a non-numeric string
        // throws NumberFormatException.
        return expiresIn != null ? Long.parseLong(expiresIn) : 0;
    }

    @Override
    public final String getRefreshToken() {
        return refresh_token;
    }

    @Override
    public final Date getTokenExpirationTime() {
        return _tokenExpirationTime;
    }

    @Override
    public final void setTokenExpirationTime(Date inTokenExpirationTime) {
        _tokenExpirationTime = inTokenExpirationTime;
    }

    @Override
    public final String getUuid() {
        return uuid;
    }

    @Override
    public final void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public final long getAuthSession() {
        // Same parsing as getExpiresIn: an absent session gives 0 and a non-numeric one throws
        // NumberFormatException.
        return authSession != null ? Long.parseLong(authSession) : 0;
    }

    @Override
    public final String toString() {
        // Prints seven of the response fields. The refresh token, api and hashed uuids and
        // affiliate id are not included.
        return "access_token: " + accessToken +
                ", expires_in: " + expiresIn +
                ", token_type: " + tokenType +
                ", uuid: " + uuid +
                ", auth_session: " + authSession +
                ", state: " + state +
                ", hba_status: " + hbaStatus;
    }
}
