package com.veltavo.api;

import a.b.d_2;

import com.veltavo.api.interfaces.ApiClient;
import com.veltavo.api.interfaces.AuthSession;
import com.veltavo.api.interfaces.MarkerService;
import com.veltavo.models.api.Marker;
import com.veltavo.models.api.PaginatedResult;
import com.veltavo.models.enums.RelEnum;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes playback markers for the signed-in user; without remote storage, reads are
 * empty and writes false.
 */
public class MarkerProvider extends AbstractAuthenticatedService implements MarkerService {
	
	public MarkerProvider(ApiClient apiClient, AuthSession authSession) {
		super(apiClient, authSession);
	}
	
	@Override
	public final d_2<Boolean> addMarkers(List<Marker> markers) {
		d_2 observable;
		if (!_features.isRemoteStorageReady()) {
			observable = d_2.a(false);
		} else {
			Map<String, Object> map = buildUserParams();
			// Markers lacking a user id get the current one before serializing; existing ids are
			// kept, and the passed markers are changed in place.
			com.b.a.g.a(markers).a(marker -> {
				if (marker.getUserId() == null) {
					marker.setUserId(getUserId());
				}
			});
			observable = _api.sendBodyAsync(RelEnum.ADD_MARKERS, map, Marker.toJson(markers)).b(MarkerAddMapper.getInstance());
		}
		return observable;
	}
	
	@Override
	public final List<Marker> getMarkers(String videoId) {
		List markers = new ArrayList();
		
		if (!_features.isRemoteStorageReady()) {
			return markers;
		}
		// A null or empty video id returns the empty list without a request.
		if (!Strings.isNullOrEmpty(videoId)) {
			Map<String, Object> map = buildUserParams();
			map.put("id", videoId);
			// This may return null if the response has no result.
			markers = (List) _api.fetch(RelEnum.GET_MARKERS, Marker.CollectionSerializer.class, map, true).getResult();
		}
		return markers;
	}
	
	@Override
	public final d_2<List<Marker>> getMarkersAsync(String videoId) {
		d_2 observable;
		
		if (!_features.isRemoteStorageReady()) {
			observable = d_2.a(new ArrayList());
		} else if (!Strings.isNullOrEmpty(videoId)) {
			Map<String, Object> map = buildUserParams();
			map.put("id", videoId);
			// Emits only the list, dropping the paging data.
			observable = _api.fetchAsync(RelEnum.GET_MARKERS, Marker.CollectionSerializer.class, map).b(PaginatedResultUnwrapper.getInstance());
		} else {
			observable = d_2.a(new ArrayList());
		}
		
		return observable;
	}
	
	@Override
	public final d_2<PaginatedResult<List<Marker>>> getMarkersPaginated(String videoId) {
		d_2 observable;
		
		if (!_features.isRemoteStorageReady()) {
			observable = d_2.a(new PaginatedResult(new ArrayList(), null));
		} else if (!Strings.isNullOrEmpty(videoId)) {
			Map<String, Object> map = buildUserParams();
			map.put("id", videoId);
			// Keeps the paging data so callers can request further pages.
			observable = _api.fetchAsync(RelEnum.GET_MARKERS, Marker.CollectionSerializer.class, map);
		} else {
			observable = d_2.a(new PaginatedResult(new ArrayList(), null));
		}
		return observable;
	}
}
