/*
 * Sends the body chosen by BodyRequestBuilder.buildBody as a PUT instead of a POST, with
 * constructors that delegate to the parent's.
 */
package com.veltavo.http.request;

import okhttp3.Request;
import okhttp3.RequestBody;

import com.veltavo.models.http.OkHttpRequest;
import com.veltavo.models.interfaces.api.IAccessToken;
import com.veltavo.models.interfaces.http.IHttpRequest;

import java.util.List;
import java.util.Map;

/**
 * PUT request builder implementation.
 *
 */
public final class PutRequestBuilder<T> extends BodyRequestBuilder<T> {
	/**
	 * Constructor that configures builder object to produce request from URL, form values and access token.
	 *
	 * @param url base url
	 */
	public PutRequestBuilder(final String url, final Map<String, String> formValues, final IAccessToken accessToken) {
		super(url, formValues, accessToken);
	}

	public PutRequestBuilder(final String url,
							 final List<T> bodyValues,
							 final IAccessToken accessToken) {
		// Defaults serializeNulls to false, so null fields are left out of the JSON.
		this(url, bodyValues, accessToken, false);
	}

	public PutRequestBuilder(final String url,
							 final List<T> bodyValues,
							 final IAccessToken accessToken,
							 final Boolean serializeNulls) {
		super(url, bodyValues, accessToken, serializeNulls);
	}

	public PutRequestBuilder(final String url,
							 final String jsonBody,
							 final IAccessToken accessToken) {
		super(url, jsonBody, accessToken);
	}

	@Override
	public IHttpRequest<Request> buildRequest() {
		// Form values win over a list, which wins over a JSON string; with none set buildBody
		// returns null and this method returns null rather than a request.
		final RequestBody requestBody = buildBody();
		IHttpRequest<Request> request = null;
		if (requestBody != null) {
			// Only the Authorization header from a non-null token is added, plus User-Agent; the
			// tag is this builder's hashCode.
			final Request requestZ = createAuthorizedHeadersBuilder(getAccessToken())
					.url(_url)
					.put(requestBody)
					.tag(hashCode())
					.header(USER_AGENT_HEADER_NAME, _deviceUtility.getString())
					.build();
			request = new OkHttpRequest(requestZ);
		}
		return request;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object build() {
		return buildRequest();
	}
}
