/*
 * Fetches videos, live streams and a single video stream from API links, and turns each Volley
 * callback into a result held by the loader's shared worker. Each list or stream call runs an
 * AsyncWorkerTask that queues the request through addRequest. The task then blocks its background
 * thread on the worker's countdown latch until a response or error listener stores the outcome and
 * counts down. The single-item calls reuse the list calls and pass on only the first element. A
 * null link is reported to the callback at once, on the caller's thread, and no task is started.
 */
package com.veltavo.discoverygo.loaders;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.veltavo.discoverygo.controls.api.ApiRequests;
import com.veltavo.discoverygo.controls.errors.api.PagedResponse;
import com.veltavo.discoverygo.data.loaders.base.BaseLoader;
import com.veltavo.discoverygo.data.loaders.base.TaskCallback;
import com.veltavo.discoverygo.data.loaders.tasks.AsyncWorkerTask;
import com.veltavo.discoverygo.data.loaders.tasks.TaskResult;
import com.veltavo.discoverygo.models.api.LiveStream;
import com.veltavo.discoverygo.models.api.Video;
import com.veltavo.discoverygo.models.api.VideoStream;
import com.veltavo.discoverygo.util.TagUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ContentLoader2 extends BaseLoader {

    private String TAG = TagUtils.getTag(getClass());

    public ContentLoader2() {
        super(1);
    }

    /**
     * Delegates to loadVideos and unwraps the page: success hands on element 0 of mResponseData
     * and drops the next-page URL, so a page of three videos yields only the first.
     */
    public final void loadVideo(final Context context, String videoHref, final TaskCallback<Video> listener) {

        String methodSig = String.format("getSingleVideoByHref(%s)", videoHref);

        loadVideos(context, videoHref, new TaskCallback() {
            @Override
            public void onSuccess(Object videos) {
                PagedResponse<List<Video>> response = (PagedResponse<List<Video>>) videos;
                try {
                    // A null page or an empty list would throw here as a NullPointerException or
                    // IndexOutOfBoundsException; the catch turns either into onError instead of
                    // letting it escape the callback.
                    Video video = response.mResponseData.get(0);
                    listener.onSuccess(video);
                } catch (Exception e) {
                    listener.onError(e);
                }
            }

            @Override
            public void onError(Exception e) {
                listener.onError(e);
            }

            @Override
            public void onCancelled() {
                listener.onCancelled();
            }
        });
    }

    /**
     * Loads one page of videos from apiUrl and reports it as a PagedResponse that keeps the
     * server's next-page URL, so the caller can pass that URL back in to get the following page.
     */
    public final void loadVideos(final Context context, String apiUrl, final TaskCallback<PagedResponse<List<Video>>> callback) {

        String methodSig = String.format("getVideosByHref(%s)", apiUrl);

        if (apiUrl == null) {
            callback.onError(new Exception("Videos Href is null"));
        } else {
            // Final copy so the anonymous task and its listeners can capture the link.
            final String href = apiUrl;

            // The task is queued on this loader's mAsyncWorker, and the listeners below write
            // their result, error and latch countdown to that same worker.
            mAsyncWorker.execute(new AsyncWorkerTask(mAsyncWorker, callback) {
                // Only forwards to doWork, where the blocking request lives.
                @Override
                protected final TaskResult doInBackground(Object[] params) {
                    //noinspection unchecked
                    return doWork(params);
                }

                @Override
                protected final TaskResult<PagedResponse<List<Video>>> doWork(Object... param) {

                    // The request is only queued here; its listeners run later, and doWork waits
                    // on the latch below for one of them.
                    ContentLoader2.this.addRequest(ApiRequests.getVideos(context, href, new Response.Listener<PagedResponse<Video[]>>() {
                        @Override
                        public void onResponse(PagedResponse<Video[]> response) {

                            try {
                                // An empty page counts as a failure, so callers never see a
                                // success with no videos; throwing sends it through the same
                                // setError path as any other exception.
                                if (response == null || response.mResponseData == null || response.mResponseData.length == 0) {
                                    throw new Exception("Videos response is null or empty");
                                }
                                // Arrays.asList is a fixed-size view over the array, so the copy
                                // into an ArrayList gives callers a resizable list; three videos
                                // plus a next URL become a PagedResponse of a three-item list and
                                // that URL.
                                List<Video> videos = new ArrayList<>(Arrays.asList(response.mResponseData));
                                PagedResponse<List<Video>> pagedResponse = new PagedResponse<>(videos, response.mNextUrl);
                                ContentLoader2.this.mAsyncWorker.setResult(pagedResponse);
                            } catch (Exception e) {
                                ContentLoader2.this.mAsyncWorker.setError(e);
                            }
                            // Counts down whether the try stored a result or an error, so the
                            // waiting doWork wakes after every response.
                            ContentLoader2.this.mAsyncWorker.mCountDownLatch.countDown();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError requestError) {
                            requestError.getMessage();
                            // Network and server failures are stored as the VolleyError itself,
                            // and the latch is released just as on success.
                            ContentLoader2.this.mAsyncWorker.setError(requestError);
                            ContentLoader2.this.mAsyncWorker.mCountDownLatch.countDown();
                        }
                    }));
                    // wait for countDown
                    try {
                        // Blocks the background thread until one listener counts down; without
                        // this the task would finish before the response arrived.
                        ContentLoader2.this.mAsyncWorker.mCountDownLatch.await();
                    } catch (InterruptedException e) {
                        e.getMessage();
                    }

                    //noinspection unchecked
                    return super.doWork(param);
                }
            });
        }
    }

    /**
     * Same flow as loadVideos but for live streams: one page from apiUrl with its next-page URL,
     * and a null or empty page reported as an error.
     */
    public final void loadLiveStreams(final Context context, String apiUrl, final TaskCallback<PagedResponse<List<LiveStream>>> callback) {

        String methodSig = String.format("getLiveStreamsByHref(%s)", apiUrl);

        if (apiUrl == null) {
            callback.onError(new Exception("LiveStreams Href is null"));
        } else {
            final String href = apiUrl;

            mAsyncWorker.execute(new AsyncWorkerTask(mAsyncWorker, callback) {
                @Override
                protected final TaskResult doInBackground(Object[] params) {
                    //noinspection unchecked
                    return doWork(params);
                }

                @Override
                protected final TaskResult<PagedResponse<List<LiveStream>>> doWork(Object... param) {

                    ContentLoader2.this.addRequest(ApiRequests.getLiveStreams(context, href, new Response.Listener<PagedResponse<LiveStream[]>>() {
                        @Override
                        public void onResponse(PagedResponse<LiveStream[]> response) {

                            try {
                                // Same empty-page rule as for videos, with a live-stream message.
                                if (response == null || response.mResponseData == null || response.mResponseData.length == 0) {
                                    throw new Exception("LiveStreams response is null or empty");
                                }
                                List<LiveStream> liveStreams = new ArrayList<>(Arrays.asList(response.mResponseData));
                                PagedResponse<List<LiveStream>> pagedResponse = new PagedResponse<>(liveStreams, response.mNextUrl);
                                ContentLoader2.this.mAsyncWorker.setResult(pagedResponse);
                            } catch (Exception e) {
                                ContentLoader2.this.mAsyncWorker.setError(e);
                            }
                            ContentLoader2.this.mAsyncWorker.mCountDownLatch.countDown();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError requestError) {
                            requestError.getMessage();
                            ContentLoader2.this.mAsyncWorker.setError(requestError);
                            ContentLoader2.this.mAsyncWorker.mCountDownLatch.countDown();
                        }
                    }));
                    // wait for countDown
                    try {
                        // Waits for the live-stream listeners, as loadVideos does.
                        ContentLoader2.this.mAsyncWorker.mCountDownLatch.await();
                    } catch (InterruptedException e) {
                        e.getMessage();
                    }

                    //noinspection unchecked
                    return super.doWork(param);
                }
            });
        }
    }

    /**
     * Unwraps the first live stream from loadLiveStreams; a null or empty page becomes onError
     * through the catch, and cancellation is passed straight on.
     */
    public final void loadLiveStream(final Context context, String liveStreamHref, final TaskCallback<LiveStream> listener) {

        String methodSig = String.format("getSingleLiveStreamByHref(%s)", liveStreamHref);

        loadLiveStreams(context, liveStreamHref, new TaskCallback() {
            @Override
            public void onSuccess(Object liveStreams) {
                PagedResponse<List<LiveStream>> response = (PagedResponse<List<LiveStream>>) liveStreams;
                try {
                    LiveStream liveStream = response.mResponseData.get(0);
                    listener.onSuccess(liveStream);
                } catch (Exception e) {
                    listener.onError(e);
                }
            }

            @Override
            public void onError(Exception e) {
                listener.onError(e);
            }

            @Override
            public void onCancelled() {
                listener.onCancelled();
            }
        });
    }

    /**
     * Fetches one VideoStream object rather than a page, so there is no list copy and no next-page
     * URL; href is already final, so no copy is needed for capture.
     */
    public final void loadVideoStream(final Context context, final String href, final TaskCallback<VideoStream> callback) {

        String methodSig = String.format("getVideoStreamByHref(%s)", href);
        if (href == null) {
            callback.onError(new Exception("VideoStream Href is null"));
        } else {

            mAsyncWorker.execute(new AsyncWorkerTask(mAsyncWorker, callback) {
                @Override
                protected final TaskResult doInBackground(Object[] params) {
                    //noinspection unchecked
                    return doWork(params);
                }

                @Override
                protected final TaskResult<VideoStream> doWork(Object... param) {

                    ContentLoader2.this.addRequest(ApiRequests.getVideoStream(context, href, new Response.Listener<VideoStream>() {
                        @Override
                        public void onResponse(VideoStream videoStream) {

                            try {
                                // A null body is the only response rejected here, and it is routed
                                // to setError like any other exception.
                                if (videoStream == null) {
                                    throw new Exception("VideoStream response is null");
                                }
                                ContentLoader2.this.mAsyncWorker.setResult(videoStream);
                            } catch (Exception e) {
                                ContentLoader2.this.mAsyncWorker.setError(e);
                            }
                            // Released on both branches so the waiting doWork resumes.
                            ContentLoader2.this.mAsyncWorker.mCountDownLatch.countDown();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError requestError) {
                            requestError.getMessage();
                            ContentLoader2.this.mAsyncWorker.setError(requestError);
                            ContentLoader2.this.mAsyncWorker.mCountDownLatch.countDown();
                        }
                    }));
                    // wait for countDown
                    try {
                        // Blocks until the stream listener or the error listener counts down.
                        ContentLoader2.this.mAsyncWorker.mCountDownLatch.await();
                    } catch (InterruptedException e) {
                        e.getMessage();
                    }

                    //noinspection unchecked
                    return super.doWork(param);
                }
            });
        }

    }
}
