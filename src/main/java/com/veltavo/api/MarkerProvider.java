/*
 * Writes and reads playback markers for the signed-in user through the shared API client. Each
 * method returns false, an empty list or an empty page, without sending a request, when the
 * inherited features object reports remote storage as not ready. Reads query the markers endpoint
 * for a single video by adding its id to the user-scoped parameters.
 */
package com.veltavo.api;

import io.reactivex.Observable;

import com.annimon.stream.Stream;

import com.veltavo.api.interfaces.ApiClient;
import com.veltavo.api.interfaces.AuthSession;
import com.veltavo.api.interfaces.MarkersApi;
import com.veltavo.models.api.Marker;
import com.veltavo.models.api.PaginatedResult;
import com.veltavo.models.enums.RelEnum;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MarkerProvider extends AbstractAuthenticatedService implements MarkersApi {
	
	public MarkerProvider(ApiClient apiClient, AuthSession authSession) {
		super(apiClient, authSession);
	}
	
	@Override
	public final Observable<Boolean> addMarkers(List<Marker> markers) {
		Observable observable;
		if (!_features.isRemoteStorageReady()) {
			observable = Observable.just(false);
		} else {
			Map<String, Object> map = buildUserParams();
			// Each marker without a user id gets the current user's id before serializing. The
			// caller's Marker objects are changed in place, and ids that are already set are kept.
			Stream.of(markers).forEach(marker -> {
				if (marker.getUserId() == null) {
					marker.setUserId(getUserId());
				}
			});
			observable = _api.putStatusAsync(RelEnum.ADD_MARKERS, map, Marker.toJson(markers)).map(MarkerAddMapper.getInstance());
		}
		return observable;
	}
	
	@Override
	public final List<Marker> getMarkers(String videoId) {
		List markers = new ArrayList();
		
		if (!_features.isRemoteStorageReady()) {
			return markers;
		}
		// A null or empty video id returns the empty list without sending a request.
		if (!Strings.isNullOrEmpty(videoId)) {
			Map<String, Object> map = buildUserParams();
			map.put("id", videoId);
			markers = (List) _api.getPage(RelEnum.GET_MARKERS, Marker.CollectionSerializer.class, map, true).getResult();
		}
		return markers;
	}
	
	@Override
	public final Observable<List<Marker>> getMarkersAsync(String videoId) {
		Observable observable;
		
		if (!_features.isRemoteStorageReady()) {
			observable = Observable.just(new ArrayList());
		} else if (!Strings.isNullOrEmpty(videoId)) {
			Map<String, Object> map = buildUserParams();
			map.put("id", videoId);
			// PaginatedResultUnwrapper strips the page wrapper, so subscribers get only the marker
			// list.
			observable = _api.getPageAsync(RelEnum.GET_MARKERS, Marker.CollectionSerializer.class, map).map(PaginatedResultUnwrapper.getInstance());
		} else {
			observable = Observable.just(new ArrayList());
		}
		
		return observable;
	}
	
	@Override
	public final Observable<PaginatedResult<List<Marker>>> getMarkersPaginated(String videoId) {
		Observable observable;
		
		if (!_features.isRemoteStorageReady()) {
			observable = Observable.just(new PaginatedResult(new ArrayList(), null));
		} else if (!Strings.isNullOrEmpty(videoId)) {
			Map<String, Object> map = buildUserParams();
			map.put("id", videoId);
			// Unlike getMarkersAsync, this keeps the whole PaginatedResult for the caller.
			observable = _api.getPageAsync(RelEnum.GET_MARKERS, Marker.CollectionSerializer.class, map);
		} else {
			observable = Observable.just(new PaginatedResult(new ArrayList(), null));
		}
		return observable;
	}
}
