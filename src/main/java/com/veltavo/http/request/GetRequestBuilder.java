/*
 * Same request building as BaseRequestBuilder with GET set explicitly: a bearer token replaces the
 * custom header map, the tag is the builder's hashCode and User-Agent comes from the
 * StringProvider.
 */
package com.veltavo.http.request;

import okhttp3.Request;

import com.veltavo.models.http.OkHttpRequest;
import com.veltavo.models.interfaces.api.IAccessToken;
import com.veltavo.models.interfaces.http.IHttpRequest;

import java.util.Map;

public final class GetRequestBuilder extends BaseRequestBuilder {

	public GetRequestBuilder(final String url) {
		super(url);
	}

	public GetRequestBuilder(final String url, final IAccessToken accessToken) {
		super(url, accessToken);
	}

	public GetRequestBuilder(final String url, final Map<String, String> headers) {
		super(url, headers);
	}

	@Override
	public IHttpRequest<Request> buildRequest() {
		Request request;
		// When the token is null the _headers map is applied instead; if it is null too, no custom
		// headers are added.
		if (getAccessToken() != null) {
			request = createAuthorizedHeadersBuilder(getAccessToken())
					.url(_url)
					.get()
					.tag(hashCode())
					.header(USER_AGENT_HEADER_NAME, _deviceUtility.getString()).build();
		} else {
			request = createHeadersBuilder(_headers)
					.url(_url)
					.get()
					.tag(hashCode())
					.header(USER_AGENT_HEADER_NAME, _deviceUtility.getString()).build();
		}
		return new OkHttpRequest(request);
	}

	@Override
	public Object build() {
		return buildRequest();
	}
}
