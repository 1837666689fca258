/*
 * An access token with its type, refresh token, expiry and activation times, affiliate, client,
 * session and user ids. Setters exist only for the token type, the two times, the affiliate name,
 * the auth client id and the uuid; the rest are read-only.
 */
package com.veltavo.models.interfaces.api;

import com.veltavo.models.enums.AccessTokenType;
import java.util.Date;

public interface IAccessToken {
    String getAccessToken();

    String getTokenType();

    AccessTokenType getAccessTokenType();

    void setAccessTokenType(AccessTokenType value);

    Date getActivationExpirationTime();

    void setActivationExpirationTime(Date value);

    String getAffiliateId();

    String getAffiliateName();

    void setAffiliateName(String value);

    String getApiUuid();

    String getAuthClientId();

    void setAuthClientId(String value);

    long getAuthSession();

    long getExpiresIn();

    String getRefreshToken();

    Date getTokenExpirationTime();

    void setTokenExpirationTime(Date value);

    String getUuid();

    void setUuid(String value);
}
