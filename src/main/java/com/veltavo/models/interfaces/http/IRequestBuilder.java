package com.veltavo.models.interfaces.http;

import com.veltavo.models.interfaces.api.IAccessToken;

public interface IRequestBuilder {
    Object build();

    IAccessToken getAccessToken();

    void setAccessToken(IAccessToken accessToken);
}
