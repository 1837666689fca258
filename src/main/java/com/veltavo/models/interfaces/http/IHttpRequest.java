package com.veltavo.models.interfaces.http;

public interface IHttpRequest<T> {
    T unwrap();

    String url();

    String method();

    Object getRequestTag();
}
