/*
 * Reads, adds and removes the signed-in user's favorites through the shared API client, in both
 * blocking and Observable forms. Each method first checks the inherited features object; when
 * remote storage is not ready, reads return an empty list or an empty page with a null next link,
 * and writes return false, without sending a request. Reads fetch the favorites page with
 * user-scoped parameters and pass the user-content items to the content converter, which resolves
 * them into shows or a page of media. Writes turn the returned HTTP status into a Boolean through
 * HttpStatus.
 */
package com.veltavo.api;

import io.reactivex.Observable;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import com.veltavo.api.interfaces.ApiClient;
import com.veltavo.api.interfaces.AuthSession;
import com.veltavo.api.interfaces.ContentConverter;
import com.veltavo.api.interfaces.FavoritesApi;
import com.veltavo.models.api.PaginatedResult;
import com.veltavo.models.api.UserContent;
import com.veltavo.models.enums.RelEnum;
import com.veltavo.models.interfaces.api.IMediaContent;
import com.veltavo.models.interfaces.api.IUserContent;
import com.veltavo.network.HttpStatus;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class FavoritesProvider extends AbstractAuthenticatedService implements FavoritesApi {
	
	private ContentConverter _content;
	
	public FavoritesProvider(ApiClient apiClient, AuthSession authSession, ContentConverter content) {
		super(apiClient, authSession);
		_content = content;
	}
	
	@Override
	public final <T extends IMediaContent> Collection<T> getFavorites() {
		List favorites = new ArrayList();
		
		if (!_features.isRemoteStorageReady()) {
			return favorites;
		}
		
		Map<String, Object> map = buildUserParams();
		// The page is fetched synchronously and only its result list is used, so any next-page
		// link is dropped here.
		Object result = _api.getPage(RelEnum.GET_FAVORITES, UserContent.CollectionSerializer.class, map, true).getResult();
		
		// A null or empty result skips the show lookup and returns the empty list.
		if (result != null && ((List) result).size() > 0) {
			Stream.of(_content.fetchShowList(((List) result))).forEach(show -> {
				favorites.add(show);
			});
		}
		return favorites;
	}
	
	@Override
	public final <T extends IMediaContent> Observable<Collection<T>> getFavoritesAsync() {
		List favorites = new ArrayList();
		
		if (!_features.isRemoteStorageReady()) {
			return Observable.just(favorites);
		}
		
		Map<String, Object> map = buildUserParams();
		// The page request blocks the calling thread even in this async form; only the show lookup
		// runs inside the returned Observable.
		Object result = _api.getPage(RelEnum.GET_FAVORITES, UserContent.CollectionSerializer.class, map, true).getResult();
		
		if (result != null && ((List) result).size() > 0) {
			return _content.fetchShows(((List) result)).map(favs -> {
				Stream.of(favs).forEach(show -> {
					favorites.add(show);
				});
				return favorites;
			});
		}
		
		return Observable.just(favorites);
	}
	
	@Override
	public final <T extends IMediaContent> Observable<PaginatedResult<Collection<T>>> getFavoritesPaginated() {
		if (!_features.isRemoteStorageReady()) {
			return Observable.just(new PaginatedResult(new ArrayList(), null));
		}
		
		Map<String, Object> map = buildUserParams();
		
		return _content.fetchMediaPage(_api.getPage(RelEnum.GET_FAVORITES, UserContent.CollectionSerializer.class, map, true));
	}
	
	@Override
	public final <T extends IMediaContent> Observable<PaginatedResult<Collection<T>>> getFavoritesPage(String href) {
		if (!_features.isRemoteStorageReady()) {
			return Observable.just(new PaginatedResult(new ArrayList(), null));
		}
		Observable observable;
		// A non-empty href is fetched directly as a page URL. A null or empty href falls back to
		// the first page, which repeats the readiness check.
		if (!Strings.isNullOrEmpty(href)) {
			PaginatedResult paginatedResult = _api.getPageByUrl(href, UserContent.CollectionSerializer.class);
			observable = _content.fetchMediaPage(paginatedResult);
		} else {
			observable = getFavoritesPaginated();
		}
		
		return observable;
	}
	
	@Override
	public final <T extends IUserContent> Boolean addFavorites(Collection<T> favorites) {
		Boolean favoritesAdded;
		
		if (!_features.isRemoteStorageReady()) {
			favoritesAdded = false;
		} else {
			Map<String, Object> map = buildUserParams();
			// The favorites are serialized with UserContent.toJson and sent in one request, and
			// the call blocks until the status code arrives.
			favoritesAdded = HttpStatus.isSuccessCode(_api.putStatus(RelEnum.ADD_FAVORITES, map, UserContent.toJson((Collection) favorites)));
		}
		return favoritesAdded;
		
	}
	
	@Override
	public final <T extends IUserContent> Observable<Boolean> addFavoritesAsync(Collection<T> favorites) {
		Observable observable;
		if (!_features.isRemoteStorageReady()) {
			observable = Observable.just(false);
		} else {
			Map<String, Object> map = buildUserParams();
			observable = _api.putStatusAsync(RelEnum.ADD_FAVORITES, map, UserContent.toJson((Collection) favorites)).map(FavoriteAddMapper.getInstance());
		}
		return observable;
	}
	
	@Override
	public final Boolean removeFavorites(Collection<String> favorites) {
		Boolean favoritesRemoved;
		if (!_features.isRemoteStorageReady()) {
			favoritesRemoved = false;
		} else {
			Map<String, Object> map = buildUserParams();
			// The ids are joined with commas into a single id parameter, so ids a1 and b2 become
			// a1,b2. Duplicates are kept, and an empty collection gives an empty string.
			map.put("id", Stream.of(favorites).collect(Collectors.joining(",")));
			favoritesRemoved = HttpStatus.isSuccessCode(_api.requestStatus(RelEnum.REMOVE_FAVORITES, map));
		}
		return favoritesRemoved;
	}
	
	@Override
	public final Observable<Boolean> removeFavoritesAsync(Collection<String> favorites) {
		Observable observable;
		if (!_features.isRemoteStorageReady()) {
			observable = Observable.just(false);
		} else {
			Map<String, Object> map = buildUserParams();
			map.put("id", Stream.of(favorites).collect(Collectors.joining(",")));
			// Uses the same comma-joined id parameter as removeFavorites, and maps the status to a
			// Boolean when the response arrives.
			observable = _api.requestStatusAsync(RelEnum.REMOVE_FAVORITES, map).map(FavoriteRemoveMapper.getInstance());
		}
		return observable;
	}
}
