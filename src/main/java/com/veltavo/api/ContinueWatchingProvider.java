/*
 * Serves the signed-in user's continue-watching list and records playback markers through the
 * shared API client. Each method first asks the inherited features object whether remote storage
 * is ready; if it is not, reads return an empty list or an empty page with a null next link, and
 * writes return false, without sending a request. Otherwise it fetches the list page with
 * user-scoped parameters from buildUserParams and passes the items to the content converter, which
 * turns them into media content.
 */
package com.veltavo.api;

import io.reactivex.Observable;

import com.annimon.stream.Stream;

import com.veltavo.api.interfaces.ApiClient;
import com.veltavo.api.interfaces.AuthSession;
import com.veltavo.api.interfaces.ContentConverter;
import com.veltavo.api.interfaces.ContinueWatchingApi;
import com.veltavo.api.interfaces.MarkersApi;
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

public class ContinueWatchingProvider extends AbstractAuthenticatedService implements ContinueWatchingApi {
	
	/**
	 * Turns fetched markers or user-content items into full media objects; each read path that
	 * reaches the network ends in one of its fetch methods.
	 */
	private ContentConverter _content;
	private MarkersApi _markers;
	public ContinueWatchingProvider(ApiClient apiClient, AuthSession authSession, ContentConverter content, MarkersApi markerProvider) {
		super(apiClient, authSession);
		_content = content;
		_markers = markerProvider;
	}
	
	@Override
	public final <T extends IMediaContent> Collection<T> getContinueWatching() {
		List list = new ArrayList();
		
		if (!_features.isRemoteStorageReady()) {
			return list;
		}
		Map<String, Object> map = buildUserParams();
		// This overload parses the page as markers, while the paginated methods below parse the
		// same endpoint as user content.
		Object result = _api.getPage(RelEnum.GET_CONTINUEWATCHING, Marker.CollectionSerializer.class, map, true).getResult();
		
		// A null or empty page skips the converter call, so the caller gets the empty list.
		if(result != null && ((List) result).size() > 0) {
			Stream.of(_content.fetchVideoListByMarkers(((List) result))).forEach(v -> {
				list.add(v);
			});
		}
		
		return list;
	}
	
	@Override
	public final <T extends IMediaContent> Observable<Collection<T>> getContinueWatchingAsync() {
		List list = new ArrayList();
		
		if (!_features.isRemoteStorageReady()) {
			return Observable.just(list);
		}
		Map<String, Object> map = buildUserParams();
		// The page request runs synchronously on the calling thread; only the conversion into
		// videos happens inside the returned Observable.
		Object result = _api.getPage(RelEnum.GET_CONTINUEWATCHING, Marker.CollectionSerializer.class, map, true).getResult();
		
		if (result != null && ((List) result).size() > 0) {
			return _content.fetchVideosByMarkers(((List) result)).map(continueWatching -> {
				Stream.of(continueWatching).forEach(v -> {
					list.add(v);
				});
				return list;
			});
		} else {
			return Observable.just(list);
		}
	}
	
	@Override
	public final <T extends IMediaContent> Observable<PaginatedResult<Collection<T>>> getContinueWatchingPaginated() {
		if (!_features.isRemoteStorageReady()) {
			return Observable.just(new PaginatedResult(new ArrayList(), null));
		}
		Map<String, Object> map = buildUserParams();
		PaginatedResult paginatedResult = _api.getPage(RelEnum.GET_CONTINUEWATCHING, UserContent.CollectionSerializer.class, map, true);
		
		return _content.fetchMediaPage(paginatedResult);
	}
	
	@Override
	public final <T extends IMediaContent> Observable<PaginatedResult<Collection<T>>> getContinueWatchingPage(String href) {
		if (!_features.isRemoteStorageReady()) {
			return Observable.just(new PaginatedResult(new ArrayList(), null));
		}
		Observable observable;
		// A non-empty href, such as the next link of an earlier page, is fetched as is; a null or
		// empty href restarts from the first page.
		if (!Strings.isNullOrEmpty(href)) {
			PaginatedResult paginatedResult = _api.getPageByUrl(href, UserContent.CollectionSerializer.class);
			observable = _content.fetchMediaPage(paginatedResult);
		} else {
			observable = getContinueWatchingPaginated();
		}
		
		return observable;
	}
	
	@Override
	public final <T extends IMarker> Observable<Boolean> addMarkers(Collection<T> markers) {
		Observable observable;
		if (!_features.isRemoteStorageReady()) {
			observable = Observable.just(false);
		} else {
			Map<String, Object> map = buildUserParams();
			// The markers are sent as JSON, and the returned status becomes true only when
			// HttpStatus counts it as a success.
			observable = _api.putStatusAsync(RelEnum.ADD_MARKERS, map, Marker.toJson((Collection) markers)).map(ContinueWatchingMarkerMapper.getInstance());
		}
		return observable;
	}
	
	@Override
	public final boolean isSyncEnabled() {
		// Reports sync as enabled in every case, whatever the storage readiness.
		return true;
	}
}
