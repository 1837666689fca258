package com.veltavo.models.http;

import com.veltavo.models.interfaces.http.IHttpResponse;
import com.veltavo.network.HttpStatus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Response;

/**
 * An okhttp response behind the SDK's response interface. The wrapped response may be null when
 * the call failed: it then reads as code 418 with no body, headers or url.
 */
public class OkHttpResponse implements IHttpResponse<Response> {
    private static final int HTTP_ERR_NO_RESPONSE = 418;
    private final Response response;
    private String data;

    public OkHttpResponse(Response response) {
        this.response = response;
    }

    @Override
    public int getCode() {
        return response == null ? HTTP_ERR_NO_RESPONSE : response.code();
    }

    @Override
    public boolean isSuccess() {
        return HttpStatus.isSuccessCode(getCode());
    }

    /**
     * The body can be read once only, so the text is kept for later calls.
     */
    @Override
    public String getDataAsString() {
        if (data == null && response != null && response.body() != null) {
            try {
                data = response.body().string();
            } catch (IOException e) {
                data = null;
            }
        }
        return data;
    }

    /**
     * Header names keep their case and are matched without it; every value list is an ArrayList.
     */
    @Override
    public Map<String, List<String>> getHeaders() {
        if (response == null) {
            return null;
        }
        Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (String name : response.headers().names()) {
            headers.put(name, new ArrayList<>(response.headers(name)));
        }
        return headers;
    }

    @Override
    public void close() {
        if (response != null) {
            response.close();
        }
    }

    @Override
    public Response unwrap() {
        return response;
    }

    @Override
    public String url() {
        return response == null ? null : response.request().url().toString();
    }
}
