/*
 * Checks what each request builder puts into the OkHttp request: method, headers, User-Agent, tag
 * and body. The SDK fixture is started before each test, and a shared fixture token with access
 * token abc is used wherever a request needs authorization. Each buildRequest result is unwrapped
 * to the OkHttp Request, or compared with null when no request is built.
 */
package com.veltavo.http.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.veltavo.SdkFixture;
import com.veltavo.models.interfaces.api.IAccessToken;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;
import okio.Buffer;

import org.junit.Before;
import org.junit.Test;

public class RequestBuildersTest {
    private final IAccessToken token = SdkFixture.token("abc", "user-1");

    @Before
    public void startSdk() {
        SdkFixture.start("http://localhost/config", null);
    }

    @Test
    public void headersAndUserAgentWithoutToken() {
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Custom", "yes");
        GetRequestBuilder builder = new GetRequestBuilder("http://localhost/a", headers);

        Request request = builder.buildRequest().unwrap();

        assertEquals("GET", request.method());
        assertEquals("yes", request.header("X-Custom"));
        assertEquals(SdkFixture.USER_AGENT, request.header("User-Agent"));
        // The request is tagged with its builder's hash code.
        assertEquals(builder.hashCode(), request.tag());
    }

    @Test
    public void accessTokenTakesPrecedenceOverHeaders() {
        GetRequestBuilder builder = new GetRequestBuilder("http://localhost/a", Collections.singletonMap("X-Custom", "yes"));
        // With a token set, the bearer header is added and the custom headers passed in are not
        // sent, while the User-Agent still is.
        builder.setAccessToken(token);

        Request request = builder.buildRequest().unwrap();

        assertEquals("Bearer abc", request.header("Authorization"));
        assertNull(request.header("X-Custom"));
        assertEquals(SdkFixture.USER_AGENT, request.header("User-Agent"));
    }

    @Test
    public void putSendsJsonBodyWithCharset() throws Exception {
        Request request = new PutRequestBuilder<String>("http://localhost/a", "[{\"id\":\"1\"}]", token).buildRequest().unwrap();

        assertEquals("PUT", request.method());
        // The JSON body's content type carries an explicit UTF-8 charset, and its bytes are the
        // given string unchanged.
        assertEquals("application/json; charset=utf-8", request.body().contentType().toString());
        Buffer body = new Buffer();
        request.body().writeTo(body);
        assertEquals("[{\"id\":\"1\"}]", body.readUtf8());
        assertEquals("Bearer abc", request.header("Authorization"));
    }

    @Test
    public void formValuesBecomeFormBodyAndNoBodyGivesNoRequest() {
        // A map of form values makes a POST with a form body whose first field, k, has the value
        // v.
        Request post = new BodyRequestBuilder<String>("http://localhost/a", Collections.singletonMap("k", "v"), token).buildRequest().unwrap();
        assertEquals("POST", post.method());
        assertEquals("v", ((FormBody) post.body()).value(0));

        // A null string body makes buildRequest itself return null, so there is nothing to unwrap.
        assertNull(new BodyRequestBuilder<String>("http://localhost/a", (String) null, token).buildRequest());
    }
}
