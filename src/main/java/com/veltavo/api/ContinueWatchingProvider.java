package com.veltavo.api;

import a.b.d_2;

import com.veltavo.api.interfaces.ApiClient;
import com.veltavo.api.interfaces.AuthSession;
import com.veltavo.api.interfaces.ContentConverter;
import com.veltavo.api.interfaces.ContinueWatchingService;
import com.veltavo.api.interfaces.MarkerService;
import com.veltavo.models.api.Marker;
import com.veltavo.models.api.PaginatedResult;
import com.veltavo.models.api.UserContent;
import com.veltavo.models.enums.RelEnum;
import com.veltavo.models.interfaces.api.IMarker;
import com.veltavo.models.interfaces.api.IMediaContent;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Continue-watching reads and marker writes for the signed-in user; every call returns empty or
 * false while remote storage is not ready.
 */
public class ContinueWatchingProvider extends AbstractAuthenticatedService implements ContinueWatchingService {
	
	private ContentConverter _content;
	private MarkerService _markers;
	public ContinueWatchingProvider(ApiClient apiClient, AuthSession authSession, ContentConverter content, MarkerService markerProvider) {
		super(apiClient, authSession);
		_content = content;
		_markers = markerProvider;
	}
	
	@Override
	public final <T extends IMediaContent> Collection<T> getContinueWatching() {
		List list = new ArrayList();
		
		// Without a user uuid or the remote-storage feature, an empty list is returned and no
		// request is made.
		if (!_features.isRemoteStorageReady()) {
			return list;
		}
		Map<String, Object> map = buildUserParams();
		// The fetch runs on the calling thread, so this method blocks until the response arrives.
		Object result = _api.fetch(RelEnum.GET_CONTINUEWATCHING, Marker.CollectionSerializer.class, map, true).getResult();
		
		// A null or empty result skips conversion, so the caller still gets an empty, non-null
		// list.
		if(result != null && ((List) result).size() > 0) {
			com.b.a.g.a(_content.getVideos(((List) result))).a(v -> {
				list.add(v);
			});
		}
		
		return list;
	}
	
	@Override
	public final <T extends IMediaContent> d_2<Collection<T>> getContinueWatchingAsync() {
		List list = new ArrayList();
		
		if (!_features.isRemoteStorageReady()) {
			return d_2.a(list);
		}
		Map<String, Object> map = buildUserParams();
		// The fetch runs synchronously here; only the video conversion is asynchronous.
		Object result = _api.fetch(RelEnum.GET_CONTINUEWATCHING, Marker.CollectionSerializer.class, map, true).getResult();
		
		if (result != null && ((List) result).size() > 0) {
			// The converted videos are copied into the local list, so the emitted value is always
			// that list.
			return _content.getVideosAsync(((List) result)).b(continueWatching -> {
				com.b.a.g.a(continueWatching).a(v -> {
					list.add(v);
				});
				return list;
			});
		} else {
			return d_2.a(list);
		}
	}
	
	@Override
	public final <T extends IMediaContent> d_2<PaginatedResult<Collection<T>>> getContinueWatchingPaginated() {
		if (!_features.isRemoteStorageReady()) {
			return d_2.a(new PaginatedResult(new ArrayList(), null));
		}
		Map<String, Object> map = buildUserParams();
		// Parsed with the UserContent serializer, unlike the Marker serializer used by the list
		// methods.
		PaginatedResult paginatedResult = _api.fetch(RelEnum.GET_CONTINUEWATCHING, UserContent.CollectionSerializer.class, map, true);
		
		return _content.convertPage(paginatedResult);
	}
	
	@Override
	public final <T extends IMediaContent> d_2<PaginatedResult<Collection<T>>> getContinueWatchingPage(String href) {
		if (!_features.isRemoteStorageReady()) {
			return d_2.a(new PaginatedResult(new ArrayList(), null));
		}
		d_2 observable;
		// A null or empty href falls back to the first page rather than failing.
		if (!Strings.isNullOrEmpty(href)) {
			PaginatedResult paginatedResult = _api.fetchPage(href, UserContent.CollectionSerializer.class);
			observable = _content.convertPage(paginatedResult);
		} else {
			observable = getContinueWatchingPaginated();
		}
		
		return observable;
	}
	
	@Override
	public final <T extends IMarker> d_2<Boolean> addMarkers(Collection<T> markers) {
		d_2 observable;
		if (!_features.isRemoteStorageReady()) {
			observable = d_2.a(false);
		} else {
			Map<String, Object> map = buildUserParams();
			// The response status is mapped to true only for success codes.
			observable = _api.sendBodyAsync(RelEnum.ADD_MARKERS, map, Marker.toJson((Collection) markers)).b(ContinueWatchingMarkerMapper.getInstance());
		}
		return observable;
	}
	
	@Override
	public final boolean isSyncEnabled() {
		return true;
	}
}
