package com.veltavo.models.interfaces.http;

public interface IDelayedResponse {
    IHttpResponse getResponse(IHttpRequest httpRequest, long timeout);
}
