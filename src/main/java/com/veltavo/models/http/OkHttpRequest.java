/*
 * Wraps one okhttp Request and answers the interface's queries from it: the URL as text, the HTTP
 * method and the request's tag. unwrap hands back the same Request object.
 */
package com.veltavo.models.http;

import com.veltavo.models.interfaces.http.IHttpRequest;

import okhttp3.Request;

/**
 * An okhttp request behind the SDK's request interface.
 */
public class OkHttpRequest implements IHttpRequest<Request> {
    private final Request request;

    public OkHttpRequest(Request request) {
        this.request = request;
    }

    @Override
    public Request unwrap() {
        return request;
    }

    @Override
    public String url() {
        // HttpUrl.toString gives the full URL, including its query.
        return request.url().toString();
    }

    @Override
    public String method() {
        return request.method();
    }

    @Override
    public Object getRequestTag() {
        return request.tag();
    }
}
