package com.veltavo.http.request;

import b.aa;
import b.q;
import b.v;
import b.z;

import com.veltavo.network.GsonUtility;
import com.veltavo.network.StringUtility;
import com.veltavo.models.http.OkHttpRequest;
import com.veltavo.models.interfaces.api.IAccessToken;
import com.veltavo.models.interfaces.http.IHttpRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;
import java.util.Map;

public class BodyRequestBuilder<T> extends BaseRequestBuilder {

	private Map<String, String> _formValues;
	private Gson _gson;
	private String _jsonBody;
	private List<T> _bodyValues;

	public BodyRequestBuilder(final String url,
							  final Map<String, String> formValues,
							  final IAccessToken accessToken) {
		super(url, accessToken);
		this._gson = this.createGson(false);
		this._formValues = formValues;
	}

	public BodyRequestBuilder(final String url,
							  final List<T> bodyValues,
							  final IAccessToken accessToken) {
		this(url, bodyValues, accessToken, false);
	}

	public BodyRequestBuilder(final String url,
							  final List<T> bodyValues,
							  final IAccessToken accessToken,
							  final Boolean serializeNulls) {
		super(url, accessToken);
		this._gson = this.createGson(serializeNulls);
		this._bodyValues = bodyValues;
	}

	public BodyRequestBuilder(final String url,
							  final String jsonBody,
							  final IAccessToken accessToken) {
		super(url, accessToken);
		this._gson = this.createGson(false);
		this._jsonBody = jsonBody;
	}

	@Override
	public IHttpRequest<z> buildRequest() {
		final aa requestBody = buildBody();
		IHttpRequest<z> request = null;
		// Returns null when no body source was set, so callers must handle a null request.
		if (requestBody != null) {
			final z requestZ = createAuthorizedHeadersBuilder(getAccessToken())
					.a(_url)
					.a(requestBody)
					.a(hashCode())
					.a(USER_AGENT_HEADER_NAME, _deviceUtility.getString())
					.b();
			request = new OkHttpRequest(requestZ);
		}
		return request;
	}

	protected final aa buildBody() {
		aa requestZ = null;
		// Form values take precedence, then the list, then a raw JSON string; only one source is
		// ever sent.
		if (_formValues != null) {
			final q.a_2 form = new q.a_2();
			for (final Map.Entry<String, String> values : _formValues.entrySet()) {
				form.a(values.getKey(), values.getValue());
			}
			requestZ = form.a();
		} else {
			if (_bodyValues != null) {
				final List<T> bodyValues = _bodyValues;
				// The list is serialized on every build and overwrites any stored _jsonBody.
				this._jsonBody = this._gson.toJson(bodyValues);
				GsonUtility.prettyPrintJson("url: " + _url, this._jsonBody);
				requestZ = aa.a(jsonMediaType(), this._jsonBody);
			} else if (_jsonBody != null) {
				GsonUtility.prettyPrintJson("url: " + _url, this._jsonBody);
				requestZ = aa.a(jsonMediaType(), this._jsonBody);
			}
		}
		return requestZ;
	}

	private Gson createGson(final Boolean serializeNulls) {
		// Only the first call creates the Gson; later calls keep the first serializeNulls choice.
		if (this._gson == null) {
			final GsonBuilder gsonBuilder = new GsonBuilder();
			// A null serializeNulls throws NullPointerException on unboxing.
			if (serializeNulls) {
				_gson = gsonBuilder.serializeNulls().create();
			} else {
				_gson = gsonBuilder.create();
			}
		}
		return _gson;
	}

	/**
	 * Media type is the JSON MIME type followed by a UTF-8 charset parameter.
	 */
	private static v jsonMediaType() {
		return v.a(StringUtility.getMimeType(".json") + " charset=utf-8");
	}

	@Override
	public Object build() {
		return buildRequest();
	}
}
