package com.veltavo.api;

import a.b.d_2;
import a.b.e_2;

import com.b.a.f;
import com.b.a.g;
import com.veltavo.api.core.ApiClient;
import com.veltavo.api.core.AuthSession;
import com.veltavo.api.core.Clock;
import com.veltavo.api.core.ContentConverter;
import com.veltavo.models.api.EmbedPagination;
import com.veltavo.models.api.Marker;
import com.veltavo.models.api.MediaContent;
import com.veltavo.models.api.PaginatedResult;
import com.veltavo.models.api.Show;
import com.veltavo.models.api.UserContent;
import com.veltavo.models.api.Video;
import com.veltavo.models.enums.RelEnum;
import com.veltavo.models.enums.TypeEnum;
import com.veltavo.models.interfaces.api.IMediaContent;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Resolves a user's saved content into full videos and shows, attaching each video's show and
 * playback progress marker. Offers both reactive and blocking variants.
 */
public class MyVideosListFragment extends AbstractAuthenticatedService implements ContentConverter {
    private Clock _markers;

    public MyVideosListFragment(ApiClient api, AuthSession auth, Clock markers) {
        super(api, auth);
        _markers = markers;
    }

    /**
     * Replaces the video's embedded show with the first fetched show having the same id. When no
     * show matches, or the list is null or empty, the video keeps its current show.
     */
    static void attachShow(List<Show> shows, Video video) {
        if (shows != null && shows.size() > 0) {

            // Assumes video.getShow() is non-null. A video with no show would throw here, as it
            // would when its show ids were collected.
            f<Show> show = g.a((Iterable) shows).a((com.b.a.a.d<Show>) candidate -> {
                return candidate.getId().equals(video.getShow().getId());
            }).c();
            if (show.c()) {
                video.setShow(show.b());

            }
        }
    }

    static void attachShowFromList(List<Show> shows, Video video) {
        attachShow(shows, video);
    }

    /**
     * Fetches the shows among the given user content, without attaching them
     */
    @Override
    public final d_2<List<Show>> fetchShows(List<UserContent> results) {

        // Builds a comma-separated id list from the SHOW-typed entries. For example, two shows
        // with ids 7 and 9 give "7,9". No shows gives an empty string.
        final String show_ids = (String) g.a((Iterable) results).a(ShowTypePredicate.getInstance()).a(UserContentIdFunctionB.getInstance()).a(com.b.a.b_2.a(","));

        return fetchShowsByIds(show_ids);
    }

    private d_2<List<Show>> fetchShowsByIds(String ids) {
        // An empty id string skips the request and emits an empty list, so no call is ever made
        // with a blank "id" parameter.
        return Strings.isNullOrEmpty(ids) ? d_2.a(new ArrayList()) : fetchShowPageByIds(ids).b(PaginatedResultMapper.getInstance());
    }

    private d_2<PaginatedResult<List<Show>>> fetchShowPage(List<UserContent> userVideos) {
        final String show_ids = (String) g.a((Iterable) userVideos)
                .a(UserContentPredicateC.getInstance())
                .a(UserContentIdMapper.getInstance())
                .a(com.b.a.b_2.a(","));

        return fetchShowPageByIds(show_ids);
    }

    public final d_2<PaginatedResult<List<Show>>> fetchShowPageByIds(String ids) {
        final d_2<PaginatedResult<List<Show>>> o;

        // Emits an empty page with null pagination instead of querying, to keep callers on one
        // code path.
        if (Strings.isNullOrEmpty(ids)) {
            o = d_2.a(new PaginatedResult(new ArrayList(), null));
        } else {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("id", ids);

            o = this._api.observePaginated(RelEnum.SHOWS_BY_ID, Show.CollectionSerializer.class, params);
        }

        return o;
    }

    @Override
    public final d_2<List<Video>> fetchVideos(List<UserContent> results) {
        // Only one request is made for all ids, so the order of results follows the server
        // response, not the input order.
        final String vids = (String) g.a((Iterable) results).a(UserContentFilter.getInstance()).a(ContentIdExtractor.getInstance()).a(com.b.a.b_2.a(","));
        final d_2<List<Video>> o;

        if (Strings.isNullOrEmpty(vids)) {
            o = d_2.a(new ArrayList());
        } else {
            Map params = new HashMap();
            params.put("id", vids);
            // Zips the show-enriched video list with the markers for the same ids, then applies
            // progress once both have arrived.
            o = d_2.a(this._api.observePaginated(RelEnum.VIDEOS_WITH_IDS, Video.CollectionSerializer.class, params)

                            .a((a.b.d.g<PaginatedResult, e_2>) this::attachShows),

                    this._markers.getMarkers(vids),

                    this::applyProgress);
        }

        return o;
    }

    @Override
    public final d_2<List<Video>> fetchVideosByMarkers(List<Marker> results) {
        String vids = (String) g.a((Iterable) results)
                .a(MarkerVideoIdFunction2.getInstance())
                .a(com.b.a.b_2.a(","));

        final d_2<List<Video>> o;

        if (Strings.isNullOrEmpty(vids)) {
            o = d_2.a(new ArrayList());
        } else {
            Map params = new HashMap();
            params.put("id", vids);

            o = d_2.a(this._api.observePaginated(RelEnum.VIDEOS_WITH_IDS, Video.CollectionSerializer.class, params)

                            .a((a.b.d.g<PaginatedResult, e_2>) this::attachShows),

                    d_2.a(results),

                    this::applyProgress);
        }

        return o;
    }

    private d_2<PaginatedResult<List<Video>>> fetchVideoPage(List<UserContent> userVideos) {
        final String vids = (String) g.a((Iterable) userVideos)
                .a(new com.b.a.a.c_2() {
                    @Override
                    public final Object apply(Object v) {
                        UserContent content = (UserContent) v;
                        // Entries without a video id fall back to their own id. Every entry
                        // therefore contributes an id, shows included.
                        return content.getVideoId() == null ? content.getId() : content.getVideoId();
                    }
                })
                .a(com.b.a.b_2.a(","));

        final d_2<PaginatedResult<List<Video>>> o;

        if (Strings.isNullOrEmpty(vids)) {
            o = d_2.a(new PaginatedResult(new ArrayList(), null));
        } else {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("id", vids);

            // zip this with the actual marker/progress
            o = d_2.a(this._api.observePaginated(RelEnum.VIDEOS_WITH_IDS, Video.CollectionSerializer.class, params)

                            .a(new VideoShowIdsMapper(this)),

                    this._markers.getMarkerPage(vids),

                    new ProgressAttachCombiner(this));
        }

        return o;
    }

    @Override
    public final <T extends IMediaContent> d_2<PaginatedResult<java.util.Collection<T>>> fetchMediaPage(PaginatedResult paginatedResult) {
        final d_2<PaginatedResult<java.util.Collection<T>>> p;
        // The videos are added first and the shows after, so consumers see the videos before the
        // shows in the combined collection.
        final List c = new ArrayList<T>();
        final List<UserContent> userContainer = (List<UserContent>) paginatedResult.getResult();

        // A null or empty page short-circuits to an empty result. Pagination is dropped in that
        // case.
        if (userContainer != null && userContainer.size() > 0) {
            p = d_2.a(
                    // Get video list
                    fetchVideoPage(userContainer),
                    // Get show list
                    fetchShowPage(userContainer),
                    new a.b.d.b_2<PaginatedResult<List<Video>>, PaginatedResult<List<Show>>, PaginatedResult<java.util.Collection<T>>>() {
                        public final PaginatedResult<java.util.Collection<T>> a(PaginatedResult<List<Video>> v1, PaginatedResult<List<Show>> v2) {
                            g.a((Iterable) v1.getResult()).a(new com.b.a.a.b_2<Video>() {
                                public final void accept(Video arg1) {
                                    c.add(arg1);
                                }
                            });
                            g.a((Iterable) v2.getResult()).a(new com.b.a.a.b_2<Show>() {
                                public final void accept(Show arg1) {
                                    c.add(arg1);
                                }
                            });
                            // The input page's pagination is carried over, so paging follows the
                            // user-content listing rather than the video or show fetches.
                            return new PaginatedResult(c, (EmbedPagination) paginatedResult.getEmbedPagination());
                        }
                    });
        } else {
            p = d_2.a(new PaginatedResult(c, null));
        }

        return p;
    }

    public final e_2<? extends List<Video>> attachShows(PaginatedResult<List<Video>> result) {

        String ids = (String) g.a((Iterable) result.getResult())
                .a(VideoShowKeyFunction.getInstance())
                .a()
                .a(com.b.a.b_2.a(","));

        return d_2.a(
                d_2.a(result.getResult()),
                fetchShowsByIds(ids),
                new ShowAttachCombiner(this));
    }

    /**
     * Mutates the given videos in place and returns the same list.
     */
    public final List<Video> applyProgress(List<Video> videos, List<Marker> markers) {
        g.a((Iterable) videos).a((com.b.a.a.b_2<Video>) video ->  attachProgress(markers, video) );

        return videos;
    }

    @Override
    public final List<MediaContent> fetchMedia(List<UserContent> videos) {
        List<MediaContent> list = new ArrayList<MediaContent>();
        List<Video> tempvideos = fetchVideoList(videos);
        List<Show> tempshows = fetchShowList(videos);

        // The videos are listed before the shows here as well, matching fetchMediaPage.
        g.a((Iterable) tempvideos).a((com.b.a.a.b_2<Video>) list::add);
        g.a((Iterable) tempshows).a((com.b.a.a.b_2<Show>) list::add);
        return list;
    }

    /**
     * Fetches the shows among the given user content
     */
    @Override
    public final List<Show> fetchShowList(List<UserContent> videos) {
        List<Show> containers;
        final String show_ids = (String) g.a((Iterable) videos).a(UserContentPredicateA.getInstance()).a(UserContentIdFunctionA.getInstance()).a(com.b.a.b_2.a(","));
        containers = new ArrayList<Show>();

        if (show_ids != null && show_ids.length() > 0) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("id", show_ids);
            PaginatedResult<List<Show>> fallbackShows = _api.getPaginated(RelEnum.SHOWS_BY_ID, Show.CollectionSerializer.class, params);

            containers = fallbackShows.getResult();
        }

        return containers;
    }

    @Override
    public final List<Video> fetchVideoList(List<UserContent> videos) {
        // This is the blocking path. Every request below runs on the calling thread.
        final String vids_string = (String) g.a((Iterable) videos).a(UserContentPredicateB.getInstance()).a(UserContentIdFunctionC.getInstance()).a(com.b.a.b_2.a(","));
        List<Video> containers = new ArrayList<Video>();
        d_2<List<Video>> retVal = d_2.a(new ArrayList<Video>());
        List<Marker> markers = new ArrayList<Marker>();

        if (vids_string != null && vids_string.length() > 0) {
            Map params = new HashMap();
            PaginatedResult<List<Video>> videoResults;

            // get markers first, then attach them to the videos before returning
            if (this._features.isEnabled()) {
                this._api.request(RelEnum.DEVICE_TOKEN);
                String userId = this._auth.getUser().getApiUuid();
                params.put("userId", userId);
                params.put("id", vids_string);
                markers = (List<Marker>) this._api.requestPaginated(RelEnum.GET_MARKERS, Marker.CollectionSerializer.class, params, true).getResult();
            }

            // next, get video and shows
            params.clear();
            params.put("id", vids_string);

            videoResults = this._api.getPaginated(RelEnum.VIDEOS_WITH_IDS, Video.CollectionSerializer.class, params);
            containers = videoResults.getResult();

            // If no videos are returned, show_ids is empty and SHOWS_BY_ID is still requested,
            // with an empty id.
            final String show_ids = (String) g.a((Iterable) containers).a(VideoMapperA.getInstance()).a().a(com.b.a.b_2.a(","));

            params.clear();
            params.put("id", show_ids);
            PaginatedResult<List<Show>> fallbackShows = this._api.getPaginated(RelEnum.SHOWS_BY_ID, Show.CollectionSerializer.class, params);
            List<Show> shows = fallbackShows.getResult();

            final List<Video> f_containers = containers;
            final List<Marker> f_markers = markers;
            g.a((Iterable) f_containers).a((com.b.a.a.b_2<Video>) (video) -> {
                attachShow(shows, video);
                attachProgress(f_markers, video);
            });
        }

        return containers;
    }

    @Override
    public final List<Video> fetchVideoListByMarkers(List<Marker> markers) {
        final String videoIdsString = (String) g.a((Iterable) markers)
                .a(MarkerVideoIdFunction.getInstance())
                .a(com.b.a.b_2.a(","));

        List<Video> containers = new ArrayList<Video>();

        if (videoIdsString != null && videoIdsString.length() > 0) {
            Map params = new HashMap();
            PaginatedResult<List<Video>> videoResults;

            if (this._features.isEnabled()) {
                this._api.request(RelEnum.DEVICE_TOKEN);
                String userId = this._auth.getUser().getApiUuid();
                params.put("userId", userId);
            }

            // next, get video and shows
            params.put("id", videoIdsString);

            videoResults = this._api.getPaginated(RelEnum.VIDEOS_WITH_IDS, Video.CollectionSerializer.class, params);
            containers = videoResults.getResult();
            if (containers != null && containers.size() > 0) {

                final String show_ids = (String) g.a((Iterable) containers).a(VideoMapperB.getInstance()).a().a(com.b.a.b_2.a(","));

                params.clear();
                params.put("id", show_ids);
                PaginatedResult<List<Show>> fallbackShows = this._api.getPaginated(RelEnum.SHOWS_BY_ID, Show.CollectionSerializer.class, params);
                List<Show> shows = fallbackShows.getResult();

                g.a((Iterable) containers).a((com.b.a.a.b_2<Video>) (video) -> {
                    attachShow(shows, video);
                    attachProgress(markers, video);
                });
            } else {
                // A null result from the server is normalized to an empty list.
                containers = new ArrayList<Video>();
            }
        }

        return containers;
    }

    /**
     * Ensures every video ends up with a progress marker. A matching marker wins; otherwise the
     * video gets a marker at position 0 for the current user.
     */
    final void attachProgress(List<Marker> f_markers, Video video) {
        if (f_markers != null && f_markers.size() > 0) {
            f<Marker> progress = g.a((Iterable) f_markers).a((com.b.a.a.d<Marker>) (marker) -> {
                return marker.getVideoId().equals(video.getId());
            }).c();
            if (progress.c()) {
                Marker m = progress.b();
                // Markers coming without an owner are stamped with the current user before being
                // attached.
                if (m.getUserId() == null) {
                    m.setUserId(getUserId());
                }
                video.setProgress(m);
            } else {
                // if there is no progress, still set it but with a beginning time
                video.setProgress(Marker.fromVideo(video, 0, this.getUserId()));
            }
        } else {
            // if there are no markers, still set it but with a beginning time
            if (video.getProgress() == null) {
                video.setProgress(Marker.fromVideo(video, 0, this.getUserId()));
            }
        }
    }
}
