/*
 * Builds OkHttp requests, wrapped in OkHttpRequest, from a URL plus either a bearer token or a
 * plain header map; subclasses reuse its fields and static header helpers. The User-Agent value
 * comes from the StringProvider looked up in ServiceContainer at construction, so the container
 * must exist before any builder is created.
 */
package com.veltavo.http.request;

import okhttp3.Request;

import com.annimon.stream.Stream;
import com.veltavo.ServiceContainer;
import com.veltavo.network.StringProvider;
import com.veltavo.models.http.OkHttpRequest;
import com.veltavo.models.interfaces.api.IAccessToken;
import com.veltavo.models.interfaces.http.IHttpRequest;
import com.veltavo.models.interfaces.http.IRequestBuilder;

import java.util.HashMap;
import java.util.Map;

public class BaseRequestBuilder implements IRequestBuilder {
	static final String USER_AGENT_HEADER_NAME = "User-Agent";
	String _url;
	Map<String, String> _headers;
	StringProvider _deviceUtility;
	private IAccessToken _accessToken;

	public BaseRequestBuilder(final String url) {
		this._url = url;
		_deviceUtility = ServiceContainer.getComponent(StringProvider.class);
	}

	public BaseRequestBuilder(final String url, final IAccessToken accessToken) {
		this._url = url;
		this._accessToken = accessToken;
		_deviceUtility = ServiceContainer.getComponent(StringProvider.class);
	}

	public BaseRequestBuilder(final String url, final Map<String, String> headers) {
		this._url = url;
		this._headers = headers;
		_deviceUtility = ServiceContainer.getComponent(StringProvider.class);
	}

	public IHttpRequest<Request> buildRequest() {
		Request request;
		// A token takes precedence: the Authorization header is then the only custom header and
		// the _headers map is ignored. No method is set, so OkHttp builds a GET.
		if (getAccessToken() != null) {
			// The tag is this builder's hashCode, and header() replaces any User-Agent already
			// added from the map.
			request = createAuthorizedHeadersBuilder(getAccessToken())
					.url(_url)
					.tag(hashCode())
					.header(USER_AGENT_HEADER_NAME, _deviceUtility.getString()).build();
		} else {
			request = createHeadersBuilder(_headers)
					.url(_url)
					.tag(hashCode())
					.header(USER_AGENT_HEADER_NAME, _deviceUtility.getString()).build();
		}
		return new OkHttpRequest(request);
	}

	@Override
	public IAccessToken getAccessToken() {
		return this._accessToken;
	}

	@Override
	public void setAccessToken(final IAccessToken accessToken) {
		this._accessToken = accessToken;
	}

	protected static Request.Builder createAuthorizedHeadersBuilder(final IAccessToken accessToken) {
		if (accessToken != null) {
			// For a token value abc the header becomes Authorization: Bearer abc.
			final String token = "Bearer " + accessToken.getAccessToken();
			final Map<String, String> headers = new HashMap<>();
			headers.put("Authorization", token);
			return createHeadersBuilder(headers);
		}
		return new Request.Builder();
	}

	protected static Request.Builder createHeadersBuilder(final Map<String, String> headers) {
		final Request.Builder builder = new Request.Builder();
		// A null map yields a builder with no headers.
		if (headers != null) {
			Stream.of(headers)
					.forEach(entry -> builder.addHeader(entry.getKey(), entry.getValue()));
		}
		return builder;
	}

	@Override
	public Object build() {
		return buildRequest();
	}
}
