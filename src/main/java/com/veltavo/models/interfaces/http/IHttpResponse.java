package com.veltavo.models.interfaces.http;

import java.util.List;
import java.util.Map;

public interface IHttpResponse<T> {
    int getCode();

    boolean isSuccess();

    String getDataAsString();

    Map<String, List<String>> getHeaders();

    void close();

    T unwrap();

    String url();
}
