package com.veltavo.api.interfaces;

import com.veltavo.models.api.Marker;
import com.veltavo.models.api.PaginatedResult;
import io.reactivex.Observable;
import java.util.List;

/**
 * Reads and writes playback markers (resume points).
 */
public interface MarkersApi {
    Observable<Boolean> addMarkers(List<Marker> markers);

    List<Marker> getMarkers(String videoId);

    Observable<List<Marker>> getMarkersAsync(String videoId);

    Observable<PaginatedResult<List<Marker>>> getMarkersPaginated(String videoId);
}
