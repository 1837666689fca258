/*
 * Base for services that act for the signed-in user. It keeps the API client, the auth session and
 * the feature config in package-private fields that subclasses read directly. It turns the session
 * token's API UUID into the user id that starts each request's parameter map.
 */
package com.veltavo.api;

import com.veltavo.ServiceContainer;
import com.veltavo.api.interfaces.AdConfig;
import com.veltavo.api.interfaces.ApiClient;
import com.veltavo.api.interfaces.AuthSession;
import com.veltavo.models.enums.RelEnum;
import com.google.common.base.Strings;

import java.util.HashMap;
import java.util.Map;

abstract class AbstractAuthenticatedService extends BaseService {
    ApiClient _api;
    AuthSession _auth;
    AdConfig _features;

    AbstractAuthenticatedService(ApiClient api, AuthSession auth) {
        this._api = api;
        this._auth = auth;
        // Looked up from the container during construction, so AdConfig must be registered before
        // any subclass is created.
        this._features = ServiceContainer.getComponent(AdConfig.class);
    }

    protected final String getUserId() {
        // Returns the empty string unless the remote-storage-for-auth flag is on, a session
        // exists, it holds a token and that token's API UUID is non-empty.
        if (this._features.isRemoteStorageForAuth() && this._auth != null) {
            // each token lookup resolves the device token link first
            AuthSession auth = this._auth;
            this._api.getUrl(RelEnum.DEVICE_TOKEN);
            if (auth.getToken() != null) {
                auth = this._auth;
                this._api.getUrl(RelEnum.DEVICE_TOKEN);
                if (Strings.isNullOrEmpty(auth.getToken().getApiUuid())) {
                    return "";
                }
                auth = this._auth;
                this._api.getUrl(RelEnum.DEVICE_TOKEN);
                return auth.getToken().getApiUuid();
            }
        }
        return "";
    }

    /**
     * A new mutable map is built on each call, so callers may add their own keys; "userId" is
     * always present, even as "".
     */
    final Map<String, Object> buildUserParams() {
        String userId = getUserId();
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("userId", userId);
        return parameters;
    }
}
