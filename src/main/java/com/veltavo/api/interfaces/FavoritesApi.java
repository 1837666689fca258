/*
 * Reads favorites as a collection, an Observable, a first page or the page at an href. Adding and
 * removing favorites each come in a blocking form and an Observable form.
 */
package com.veltavo.api.interfaces;

import com.veltavo.models.api.PaginatedResult;
import com.veltavo.models.interfaces.api.IMediaContent;
import com.veltavo.models.interfaces.api.IUserContent;
import io.reactivex.Observable;
import java.util.Collection;

/**
 * The user's favorites.
 */
public interface FavoritesApi {
    <T extends IMediaContent> Collection<T> getFavorites();

    <T extends IMediaContent> Observable<Collection<T>> getFavoritesAsync();

    <T extends IMediaContent> Observable<PaginatedResult<Collection<T>>> getFavoritesPaginated();

    <T extends IMediaContent> Observable<PaginatedResult<Collection<T>>> getFavoritesPage(String href);

    <T extends IUserContent> Boolean addFavorites(Collection<T> favorites);

    <T extends IUserContent> Observable<Boolean> addFavoritesAsync(Collection<T> favorites);

    /**
     * Removal takes plain string keys, while addFavorites takes user content objects.
     */
    Boolean removeFavorites(Collection<String> favorites);

    /**
     * Observable form of removeFavorites, emitting the same Boolean result.
     */
    Observable<Boolean> removeFavoritesAsync(Collection<String> favorites);
}
