/*
 * Turns a user's saved content, or a list of playback markers, into videos and shows. Each
 * conversion comes in two forms: Observables chained with RxJava zip and flatMap, and blocking
 * ApiClient.getPage calls made one after another. The ids are joined into one comma-separated "id"
 * parameter, and an empty string usually gives an empty result without a request. Videos are
 * fetched first, then the shows for them, then progress markers matched by video id. attachShow
 * and attachProgress set these on the fetched video objects in place.
 */
package com.veltavo.api;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import com.annimon.stream.Collectors;
import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.veltavo.api.interfaces.ApiClient;
import com.veltavo.api.interfaces.AuthSession;
import com.veltavo.api.interfaces.MarkersApi;
import com.veltavo.api.interfaces.ContentConverter;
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
public class ContentConverterService extends AbstractAuthenticatedService implements ContentConverter {
    /**
     * Marker source for fetchVideos and fetchVideoPage. The blocking fetchVideoList reads markers
     * through _api instead.
     */
    private MarkersApi _markers;

    public ContentConverterService(ApiClient api, AuthSession auth, MarkersApi markers) {
        super(api, auth);
        _markers = markers;
    }

    /**
     * Replaces the video's embedded show with the first fetched show having the same id. When no
     * show matches, or the list is null or empty, the video keeps its current show.
     */
    static void attachShow(List<Show> shows, Video video) {
        // When several shows have the same id, the first in list order wins, because findFirst
        // stops at it.
        if (shows != null && shows.size() > 0) {

            // Assumes video.getShow() is non-null. A video with no show would throw here, as it
            // would when its show ids were collected.
            Optional<Show> show = Stream.of((Iterable) shows).filter((com.annimon.stream.function.Predicate<Show>) candidate -> {
                return candidate.getId().equals(video.getShow().getId());
            }).findFirst();
            if (show.isPresent()) {
                video.setShow(show.get());

            }
        }
    }

    static void attachShowFromList(List<Show> shows, Video video) {
        attachShow(shows, video);
    }

    /**
     * True only for SHOW entries. fetchVideoPage negates it, so there every entry of another type
     * is treated as a video.
     */
    static boolean filterUserContentA(UserContent content) {
        return content.getTypeEnum() == TypeEnum.SHOW;
    }

    /**
     * True only for VIDEO entries, so shows and every other type fail it.
     */
    static boolean filterUserContentB(UserContent content) {
        return content.getTypeEnum() == TypeEnum.VIDEO;
    }

    /**
     * Reads the id through getShow(), so the video must already carry a show.
     */
    static Object mapVideoA(Video video) {
        return video.getShow().getId();
    }

    /**
     * Fetches the shows among the given user content, without attaching them
     */
    @Override
    public final Observable<List<Show>> fetchShows(List<UserContent> results) {

        // Builds a comma-separated id list from the SHOW-typed entries. For example, two shows
        // with ids 7 and 9 give "7,9". No shows gives an empty string.
        final String show_ids = (String) Stream.of((Iterable) results).filter(ShowTypePredicate.getInstance()).map(UserContentIdFunction.getInstance()).collect(Collectors.joining(","));

        return fetchShowsByIds(show_ids);
    }

    /**
     * A non-empty id string goes to fetchShowPageByIds, and PaginatedResultMapper maps that page
     * into the List<Show> returned here.
     */
    private Observable<List<Show>> fetchShowsByIds(String ids) {
        // An empty id string skips the request and emits an empty list, so no call is ever made
        // with a blank "id" parameter.
        return Strings.isNullOrEmpty(ids) ? Observable.just(new ArrayList()) : fetchShowPageByIds(ids).map(PaginatedResultMapper.getInstance());
    }

    /**
     * Uses the empty-id handling of fetchShowPageByIds, so input with no entries passing
     * UserContentPredicateA gives an empty page with null pagination instead of a request.
     */
    private Observable<PaginatedResult<List<Show>>> fetchShowPage(List<UserContent> userVideos) {
        final String show_ids = (String) Stream.of((Iterable) userVideos)
                .filter(UserContentPredicateA.getInstance())
                .map(UserContentIdMapper.getInstance())
                .collect(Collectors.joining(","));

        return fetchShowPageByIds(show_ids);
    }

    /**
     * The id string is sent as given, so callers must pass ids already joined with commas, such as
     * "7,9".
     */
    public final Observable<PaginatedResult<List<Show>>> fetchShowPageByIds(String ids) {
        final Observable<PaginatedResult<List<Show>>> o;

        // Emits an empty page with null pagination instead of querying, to keep callers on one
        // code path.
        if (Strings.isNullOrEmpty(ids)) {
            o = Observable.just(new PaginatedResult(new ArrayList(), null));
        } else {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("id", ids);

            // getPageAsync takes no authentication flag, while the blocking getPage calls below
            // pass useAuthentication as true.
            o = this._api.getPageAsync(RelEnum.SHOWS_BY_ID, Show.CollectionSerializer.class, params);
        }

        return o;
    }

    /**
     * An error from the video request, the show lookup or the marker request ends the whole
     * Observable with that error, because zip passes on the first error.
     */
    @Override
    public final Observable<List<Video>> fetchVideos(List<UserContent> results) {
        // Only one request is made for all ids, so the order of results follows the server
        // response, not the input order.
        final String vids = (String) Stream.of((Iterable) results).filter(UserContentFilter.getInstance()).map(ContentIdExtractor.getInstance()).collect(Collectors.joining(","));
        final Observable<List<Video>> o;

        // When no entries qualify, the result is an empty list and neither the video request nor
        // the marker request is made.
        if (Strings.isNullOrEmpty(vids)) {
            o = Observable.just(new ArrayList());
        } else {
            Map params = new HashMap();
            params.put("id", vids);
            // Zips the show-enriched video list with the markers for the same ids, then applies
            // progress once both have arrived.
            o = Observable.zip(this._api.getPageAsync(RelEnum.VIDEOS_WITH_IDS, Video.CollectionSerializer.class, params)

                            .flatMap((io.reactivex.functions.Function<PaginatedResult, ObservableSource>) this::attachShows),

                    this._markers.getMarkersAsync(vids),

                    this::applyProgress);
        }

        return o;
    }

    /**
     * Starts from markers the caller already holds. Observable.just makes them the second zip
     * source, so no marker request is made and applyProgress matches videos against exactly these
     * markers.
     */
    @Override
    public final Observable<List<Video>> fetchVideosByMarkers(List<Marker> results) {
        // Each marker maps to one joined value and there is no distinct step, so duplicate markers
        // repeat an id.
        String vids = (String) Stream.of((Iterable) results)
                .map(MarkerVideoIdFunction.getInstance())
                .collect(Collectors.joining(","));

        final Observable<List<Video>> o;

        if (Strings.isNullOrEmpty(vids)) {
            o = Observable.just(new ArrayList());
        } else {
            Map params = new HashMap();
            params.put("id", vids);

            o = Observable.zip(this._api.getPageAsync(RelEnum.VIDEOS_WITH_IDS, Video.CollectionSerializer.class, params)

                            .flatMap((io.reactivex.functions.Function<PaginatedResult, ObservableSource>) this::attachShows),

                    Observable.just(results),

                    this::applyProgress);
        }

        return o;
    }

    /**
     * Paged form of fetchVideos, used by fetchMediaPage. The video page is flat-mapped through
     * VideoShowIdsMapper, then zipped with getMarkersPaginated through ProgressAttachCombiner, and
     * both get this service.
     */
    private Observable<PaginatedResult<List<Video>>> fetchVideoPage(List<UserContent> userVideos) {
        // For example, entries [show 7, a video whose videoId is 12, entry 15 with no videoId]
        // join to "12,15".
        final String vids = (String) Stream.of((Iterable) userVideos)
                .filter((com.annimon.stream.function.Predicate<UserContent>) content -> !filterUserContentA(content))
                .map(new com.annimon.stream.function.Function() {
                    @Override
                    public final Object apply(Object v) {
                        UserContent content = (UserContent) v;
                        // Entries without a video id fall back to their own id. Every entry
                        // other than a show therefore contributes an id.
                        return content.getVideoId() == null ? content.getId() : content.getVideoId();
                    }
                })
                .collect(Collectors.joining(","));

        final Observable<PaginatedResult<List<Video>>> o;

        // When every entry is a show, the string is empty, so an empty page with null pagination
        // is emitted.
        if (Strings.isNullOrEmpty(vids)) {
            o = Observable.just(new PaginatedResult(new ArrayList(), null));
        } else {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("id", vids);

            // zip this with the actual marker/progress
            o = Observable.zip(this._api.getPageAsync(RelEnum.VIDEOS_WITH_IDS, Video.CollectionSerializer.class, params)

                            .flatMap(new VideoShowIdsMapper(this)),

                    this._markers.getMarkersPaginated(vids),

                    new ProgressAttachCombiner(this));
        }

        return o;
    }

    /**
     * Splits one page of user content into a video fetch and a show fetch, which are the two zip
     * sources. The combiner runs once both have emitted and builds a single page of media.
     */
    @Override
    public final <T extends IMediaContent> Observable<PaginatedResult<java.util.Collection<T>>> fetchMediaPage(PaginatedResult paginatedResult) {
        final Observable<PaginatedResult<java.util.Collection<T>>> p;
        // The videos are added first and the shows after, so consumers see the videos before the
        // shows in the combined collection.
        final List c = new ArrayList<T>();
        // Precondition: the page's result is a List of UserContent. The element type is not
        // checked by this cast.
        final List<UserContent> userContainer = (List<UserContent>) paginatedResult.getResult();

        // A null or empty page short-circuits to an empty result. Pagination is dropped in that
        // case.
        if (userContainer != null && userContainer.size() > 0) {
            // zip emits only when both fetches succeed. An error in either ends the page with that
            // error.
            p = Observable.zip(
                    // Get video list
                    fetchVideoPage(userContainer),
                    // Get show list
                    fetchShowPage(userContainer),
                    new io.reactivex.functions.BiFunction<PaginatedResult<List<Video>>, PaginatedResult<List<Show>>, PaginatedResult<java.util.Collection<T>>>() {
                        public final PaginatedResult<java.util.Collection<T>> apply(PaginatedResult<List<Video>> v1, PaginatedResult<List<Show>> v2) {
                            Stream.of((Iterable) v1.getResult()).forEach(new com.annimon.stream.function.Consumer<Video>() {
                                public final void accept(Video arg1) {
                                    c.add(arg1);
                                }
                            });
                            Stream.of((Iterable) v2.getResult()).forEach(new com.annimon.stream.function.Consumer<Show>() {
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
            p = Observable.just(new PaginatedResult(c, null));
        }

        return p;
    }

    /**
     * Called through flatMap after a video page arrives. It joins the distinct values that
     * VideoShowIdFunction gives for the videos (3, 3 and 4 become "3,4"), fetches those shows and
     * zips them with the unchanged video list through ShowAttachCombiner.
     */
    public final ObservableSource<? extends List<Video>> attachShows(PaginatedResult<List<Video>> result) {

        String ids = (String) Stream.of((Iterable) result.getResult())
                .map(VideoShowIdFunction.getInstance())
                .distinct()
                .collect(Collectors.joining(","));

        // With no videos the id string is empty, so fetchShowsByIds emits an empty list and no
        // show request is sent.
        return Observable.zip(
                Observable.just(result.getResult()),
                fetchShowsByIds(ids),
                new ShowAttachCombiner(this));
    }

    /**
     * Mutates the given videos in place and returns the same list.
     */
    public final List<Video> applyProgress(List<Video> videos, List<Marker> markers) {
        // Serves as the zip combiner in fetchVideos and fetchVideosByMarkers. Each video gets its
        // matching marker or a new one at position 0, except that with no markers at all an
        // existing progress is kept.
        Stream.of((Iterable) videos).forEach((com.annimon.stream.function.Consumer<Video>) video ->  attachProgress(markers, video) );

        return videos;
    }

    /**
     * Blocking: fetchVideoList and then fetchShowList run one after the other on the calling
     * thread, so the call lasts as long as all of their requests together. The result is a new
     * list.
     */
    @Override
    public final List<MediaContent> fetchMedia(List<UserContent> videos) {
        List<MediaContent> list = new ArrayList<MediaContent>();
        List<Video> tempvideos = fetchVideoList(videos);
        List<Show> tempshows = fetchShowList(videos);

        // The videos are listed before the shows here as well, matching fetchMediaPage.
        Stream.of((Iterable) tempvideos).forEach((com.annimon.stream.function.Consumer<Video>) list::add);
        Stream.of((Iterable) tempshows).forEach((com.annimon.stream.function.Consumer<Show>) list::add);
        return list;
    }

    /**
     * Fetches the shows among the given user content
     */
    @Override
    public final List<Show> fetchShowList(List<UserContent> videos) {
        List<Show> containers;
        final String show_ids = (String) Stream.of((Iterable) videos).filter(UserContentPredicateA.getInstance()).map(UserContentIdFunction.getInstance()).collect(Collectors.joining(","));
        containers = new ArrayList<Show>();

        // An empty id string skips the request and returns the empty list created above.
        if (show_ids != null && show_ids.length() > 0) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("id", show_ids);
            PaginatedResult<List<Show>> fallbackShows = _api.getPage(RelEnum.SHOWS_BY_ID, Show.CollectionSerializer.class, params, true);

            containers = fallbackShows.getResult();
            // A null page result is replaced with an empty list, so this method never returns
            // null.
            if (containers == null) {
                containers = new ArrayList<Show>();
            }
        }

        return containers;
    }

    /**
     * Makes up to three requests in order (markers, videos, shows), then attaches shows and
     * progress to each video in place.
     */
    @Override
    public final List<Video> fetchVideoList(List<UserContent> videos) {
        // This is the blocking path. Every request below runs on the calling thread.
        final String vids_string = (String) Stream.of((Iterable) videos).filter(UserContentFilter.getInstance()).map(UserContentIdFunction.getInstance()).collect(Collectors.joining(","));
        List<Video> containers = new ArrayList<Video>();
        Observable<List<Video>> retVal = Observable.just(new ArrayList<Video>());
        // Stays empty unless remote storage is ready. In that case attachProgress only fills in
        // videos that have no progress yet.
        List<Marker> markers = new ArrayList<Marker>();

        if (vids_string != null && vids_string.length() > 0) {
            Map params = new HashMap();
            PaginatedResult<List<Video>> videoResults;

            // get markers first, then attach them to the videos before returning
            if (this._features.isRemoteStorageReady()) {
                this._api.getUrl(RelEnum.DEVICE_TOKEN);
                // The marker request is scoped by the token's API user id, sent as userId along
                // with the same id string.
                String userId = this._auth.getToken().getApiUuid();
                params.put("userId", userId);
                params.put("id", vids_string);
                // A null marker result stays null, and attachProgress then treats it like an empty
                // list.
                markers = (List<Marker>) this._api.getPage(RelEnum.GET_MARKERS, Marker.CollectionSerializer.class, params, true).getResult();
            }

            // next, get video and shows
            params.clear();
            // params was cleared just before, so the video request carries only id and not userId.
            params.put("id", vids_string);

            videoResults = this._api.getPage(RelEnum.VIDEOS_WITH_IDS, Video.CollectionSerializer.class, params, true);
            containers = videoResults.getResult();
            // A null video result becomes an empty list, so the show-id stream below never sees
            // null.
            if (containers == null) {
                containers = new ArrayList<Video>();
            }

            // If no videos are returned, show_ids is empty and SHOWS_BY_ID is still requested,
            // with an empty id.
            final String show_ids = (String) Stream.of((Iterable) containers).map(VideoMapperA.getInstance()).distinct().collect(Collectors.joining(","));

            params.clear();
            params.put("id", show_ids);
            PaginatedResult<List<Show>> fallbackShows = this._api.getPage(RelEnum.SHOWS_BY_ID, Show.CollectionSerializer.class, params, true);
            List<Show> shows = fallbackShows.getResult();

            // containers and markers are reassigned above, so final copies are needed for the
            // lambda to capture them.
            final List<Video> f_containers = containers;
            final List<Marker> f_markers = markers;
            Stream.of((Iterable) f_containers).forEach((com.annimon.stream.function.Consumer<Video>) (video) -> {
                // shows may be null here, and attachShow then leaves each video's show as it was.
                attachShow(shows, video);
                attachProgress(f_markers, video);
            });
        }

        return containers;
    }

    @Override
    public final List<Video> fetchVideoListByMarkers(List<Marker> markers) {
        // Blocking form of fetchVideosByMarkers: the caller's markers supply both the ids and the
        // progress, so no marker request is made.
        final String videoIdsString = (String) Stream.of((Iterable) markers)
                .map(MarkerVideoIdFunction.getInstance())
                .collect(Collectors.joining(","));

        List<Video> containers = new ArrayList<Video>();

        if (videoIdsString != null && videoIdsString.length() > 0) {
            Map params = new HashMap();
            PaginatedResult<List<Video>> videoResults;

            if (this._features.isRemoteStorageReady()) {
                this._api.getUrl(RelEnum.DEVICE_TOKEN);
                String userId = this._auth.getToken().getApiUuid();
                // Unlike fetchVideoList, userId stays in params, so when remote storage is ready
                // the video request sends it too.
                params.put("userId", userId);
            }

            // next, get video and shows
            params.put("id", videoIdsString);

            videoResults = this._api.getPage(RelEnum.VIDEOS_WITH_IDS, Video.CollectionSerializer.class, params, true);
            containers = videoResults.getResult();
            // Shows are fetched only when videos came back, so an empty result sends no show
            // request.
            if (containers != null && containers.size() > 0) {

                final String show_ids = (String) Stream.of((Iterable) containers).map(VideoMapperA.getInstance()).distinct().collect(Collectors.joining(","));

                params.clear();
                params.put("id", show_ids);
                PaginatedResult<List<Show>> fallbackShows = this._api.getPage(RelEnum.SHOWS_BY_ID, Show.CollectionSerializer.class, params, true);
                List<Show> shows = fallbackShows.getResult();

                Stream.of((Iterable) containers).forEach((com.annimon.stream.function.Consumer<Video>) (video) -> {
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
        // Matching compares each marker's video id with the video's id using equals, and the first
        // match wins. With markers for videos 5, 8 and 8, video 8 gets the first of its two
        // markers and video 3 gets a new marker at 0.
        if (f_markers != null && f_markers.size() > 0) {
            Optional<Marker> progress = Stream.of((Iterable) f_markers).filter((com.annimon.stream.function.Predicate<Marker>) (marker) -> {
                return marker.getVideoId().equals(video.getId());
            }).findFirst();
            // Whether a marker matches or not, this branch replaces any progress the video already
            // had. The empty-marker branch below keeps it.
            if (progress.isPresent()) {
                Marker m = progress.get();
                // Markers coming without an owner are stamped with the current user before being
                // attached.
                if (m.getUserId() == null) {
                    // The user id is set on the caller's marker object itself, so the change is
                    // seen wherever that marker is referenced.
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
                // Only videos without progress get a new marker, so repeated calls with no markers
                // leave earlier progress as it was.
                video.setProgress(Marker.fromVideo(video, 0, this.getUserId()));
            }
        }
    }
}
