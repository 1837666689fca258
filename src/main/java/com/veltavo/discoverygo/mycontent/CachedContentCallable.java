/*
 * Reads the favorites stored by a MediaContentCache when called and returns them as a new list
 * sorted by name. getFavoritesAsync uses it so the local copy is emitted before the remote result.
 */
package com.veltavo.discoverygo.mycontent;

import com.annimon.stream.Stream;
import com.veltavo.models.api.MediaContent;
import com.veltavo.models.api.PaginatedResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.Callable;

final class CachedContentCallable implements Callable {
    private final MediaContentCache cache;

    private CachedContentCallable(MediaContentCache sourceCache) {
        this.cache = sourceCache;
    }

    public static Callable create(MediaContentCache sourceCache) {
        return new CachedContentCallable(sourceCache);
    }

    @Override
    public final Object call() {
        Collection content = new ArrayList<>();

        PaginatedResult<ArrayList<MediaContent>> result = cache.getStoredFavorites();

        // No stored data, or a stored page without a list, gives an empty collection rather than
        // null.
        if (result == null || result.getResult() == null) {
            return content;
        }

        // The sort key is the name each item reports through INameContainer, so every stored item
        // must be a MediaContent implementing it.
        Stream.of((Iterable) result.getResult())
            .sortBy(InterfaceNameExtractor.getInstance())
            .forEach((item) -> {
                content.add(item);
            });

        return content;
    }
}
