/*
 * Builds POST requests whose body comes from form values, a list serialized to JSON with Gson, or
 * a ready JSON string, each constructor setting one of these sources. buildBody picks the body and
 * buildRequest adds the bearer header, URL, tag and User-Agent; the PUT subclass reuses buildBody
 * the same way.
 */
package com.veltavo.http.request;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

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
	public IHttpRequest<Request> buildRequest() {
		// With no body source set, buildBody returns null and so does this method, so callers must
		// handle a null request.
		final RequestBody requestBody = buildBody();
		IHttpRequest<Request> request = null;
		if (requestBody != null) {
			// No custom header map is used here: only the token's Authorization header is added,
			// and none when the token is null.
			final Request requestZ = createAuthorizedHeadersBuilder(getAccessToken())
					.url(_url)
					.post(requestBody)
					.tag(hashCode())
					.header(USER_AGENT_HEADER_NAME, _deviceUtility.getString())
					.build();
			request = new OkHttpRequest(requestZ);
		}
		return request;
	}

	protected final RequestBody buildBody() {
		RequestBody requestZ = null;
		// Sources are checked in the order form values, list, JSON string; the first non-null one
		// is used and the rest are ignored.
		if (_formValues != null) {
			final FormBody.Builder form = new FormBody.Builder();
			for (final Map.Entry<String, String> values : _formValues.entrySet()) {
				form.add(values.getKey(), values.getValue());
			}
			requestZ = form.build();
		} else {
			if (_bodyValues != null) {
				final List<T> bodyValues = _bodyValues;
				// The serialized list overwrites _jsonBody, so after a build the field holds the
				// JSON actually sent; with serializeNulls, null fields appear as null instead of
				// being left out.
				this._jsonBody = this._gson.toJson(bodyValues);
				GsonUtility.prettyPrintJson("url: " + _url, this._jsonBody);
				requestZ = RequestBody.create(jsonMediaType(), this._jsonBody);
			} else if (_jsonBody != null) {
				GsonUtility.prettyPrintJson("url: " + _url, this._jsonBody);
				requestZ = RequestBody.create(jsonMediaType(), this._jsonBody);
			}
		}
		return requestZ;
	}

	private Gson createGson(final Boolean serializeNulls) {
		// Called only from constructors, where _gson is still null, so each builder gets its own
		// Gson.
		if (this._gson == null) {
			final GsonBuilder gsonBuilder = new GsonBuilder();
			if (serializeNulls) {
				_gson = gsonBuilder.serializeNulls().create();
			} else {
				_gson = gsonBuilder.create();
			}
		}
		return _gson;
	}

	private static MediaType jsonMediaType() {
		// The media type is the MIME type StringUtility reports for .json, with the charset fixed
		// to UTF-8 for the body encoding.
		return MediaType.parse(StringUtility.getMimeType(".json") + "; charset=utf-8");
	}

	@Override
	public Object build() {
		return buildRequest();
	}
}
