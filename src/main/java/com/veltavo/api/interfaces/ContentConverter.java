/*
 * Declares conversions from user content or markers into videos and shows, each as an Observable
 * and as a blocking List. ContentConverterService implements both, and its blocking forms make
 * their requests on the calling thread.
 */
package com.veltavo.api.interfaces;

import com.veltavo.models.api.Marker;
import com.veltavo.models.api.MediaContent;
import com.veltavo.models.api.PaginatedResult;
import com.veltavo.models.api.Show;
import com.veltavo.models.api.UserContent;
import com.veltavo.models.api.Video;
import com.veltavo.models.interfaces.api.IMediaContent;
import io.reactivex.Observable;
import java.util.Collection;
import java.util.List;

/**
 * Turns saved user content and markers into full videos and shows.
 */
public interface ContentConverter {
    Observable<List<Show>> fetchShows(List<UserContent> results);

    Observable<List<Video>> fetchVideos(List<UserContent> results);

    Observable<List<Video>> fetchVideosByMarkers(List<Marker> results);

    <T extends IMediaContent> Observable<PaginatedResult<Collection<T>>> fetchMediaPage(PaginatedResult paginatedResult);

    /**
     * Combines fetchVideoList and fetchShowList into one MediaContent list. In
     * ContentConverterService the videos come before the shows.
     */
    List<MediaContent> fetchMedia(List<UserContent> videos);

    List<Show> fetchShowList(List<UserContent> videos);

    List<Video> fetchVideoList(List<UserContent> videos);

    List<Video> fetchVideoListByMarkers(List<Marker> markers);
}
