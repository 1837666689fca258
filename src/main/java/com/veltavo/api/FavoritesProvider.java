package com.veltavo.api;

import a.b.d_2;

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

/**
 * Favorites for the signed-in user, stored remotely; while storage is not ready, reads are empty
 * and writes report false without a request.
 */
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
		// Blocking fetch; the result is converted to shows, not videos.
		Object result = _api.fetch(RelEnum.GET_FAVORITES, UserContent.CollectionSerializer.class, map, true).getResult();
		
		// A null or empty result yields an empty, non-null list.
		if (result != null && ((List) result).size() > 0) {
			com.b.a.g.a(_content.getShows(((List) result))).a(show -> {
				favorites.add(show);
			});
		}
		return favorites;
	}
	
	@Override
	public final <T extends IMediaContent> d_2<Collection<T>> getFavoritesAsync() {
		List favorites = new ArrayList();
		
		if (!_features.isRemoteStorageReady()) {
			return d_2.a(favorites);
		}
		
		Map<String, Object> map = buildUserParams();
		// The fetch itself is synchronous; only the conversion to shows is deferred.
		Object result = _api.fetch(RelEnum.GET_FAVORITES, UserContent.CollectionSerializer.class, map, true).getResult();
		
		if (result != null && ((List) result).size() > 0) {
			// The converted shows are appended to the local list, which is what gets emitted.
			return _content.getShowsAsync(((List) result)).b(favs -> {
				com.b.a.g.a(favs).a(show -> {
					favorites.add(show);
				});
				return favorites;
			});
		}
		
		return d_2.a(favorites);
	}
	
	@Override
	public final <T extends IMediaContent> d_2<PaginatedResult<Collection<T>>> getFavoritesPaginated() {
		if (!_features.isRemoteStorageReady()) {
			return d_2.a(new PaginatedResult(new ArrayList(), null));
		}
		
		Map<String, Object> map = buildUserParams();
		
		return _content.convertPage(_api.fetch(RelEnum.GET_FAVORITES, UserContent.CollectionSerializer.class, map, true));
	}
	
	@Override
	public final <T extends IMediaContent> d_2<PaginatedResult<Collection<T>>> getFavoritesPage(String href) {
		if (!_features.isRemoteStorageReady()) {
			return d_2.a(new PaginatedResult(new ArrayList(), null));
		}
		d_2 observable;
		// A null or empty href requests the first page instead.
		if (!Strings.isNullOrEmpty(href)) {
			PaginatedResult paginatedResult = _api.fetchPage(href, UserContent.CollectionSerializer.class);
			observable = _content.convertPage(paginatedResult);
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
			// Returns true only when the server answers with a success status.
			favoritesAdded = HttpStatus.isSuccessCode(_api.sendBody(RelEnum.ADD_FAVORITES, map, UserContent.toJson((Collection) favorites)));
		}
		return favoritesAdded;
		
	}
	
	@Override
	public final <T extends IUserContent> d_2<Boolean> addFavoritesAsync(Collection<T> favorites) {
		d_2 observable;
		if (!_features.isRemoteStorageReady()) {
			observable = d_2.a(false);
		} else {
			Map<String, Object> map = buildUserParams();
			// The status code emitted by the send is mapped to a Boolean by FavoriteAddMapper.
			observable = _api.sendBodyAsync(RelEnum.ADD_FAVORITES, map, UserContent.toJson((Collection) favorites)).b(FavoriteAddMapper.getInstance());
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
			// Ids are sent as one comma-joined parameter, for example ids a and b become "a,b".
			map.put("id", com.b.a.g.a(favorites).a(com.b.a.b_2.a(",")));
			favoritesRemoved = HttpStatus.isSuccessCode(_api.send(RelEnum.REMOVE_FAVORITES, map));
		}
		return favoritesRemoved;
	}
	
	@Override
	public final d_2<Boolean> removeFavoritesAsync(Collection<String> favorites) {
		d_2 observable;
		if (!_features.isRemoteStorageReady()) {
			observable = d_2.a(false);
		} else {
			Map<String, Object> map = buildUserParams();
			// Same comma-joined id list as the blocking removal.
			map.put("id", com.b.a.g.a(favorites).a(com.b.a.b_2.a(",")));
			observable = _api.sendAsync(RelEnum.REMOVE_FAVORITES, map).b(FavoriteRemoveMapper.getInstance());
		}
		return observable;
	}
}
