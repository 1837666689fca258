package com.veltavo.discoverygo.fragments.player;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavo.discoverygo.DiscoveryApplication;
import com.veltavo.discoverygo.controls.api.SignInRequiredException;
import com.veltavo.discoverygo.controls.errors.api.PagedResponse;
import com.veltavo.discoverygo.enums.ErrorCode;
import com.veltavo.discoverygo.fragments.BaseDiscoveryFragment;
import com.veltavo.discoverygo.async.ImageLoader;
import com.veltavo.discoverygo.player.PlaybackListener;
import com.veltavo.discoverygo.player.video.ShowVideoListener;
import com.veltavo.discoverygo.base.SimpleCallback;
import com.veltavo.discoverygo.models.api.Moreepisodes;
import com.veltavo.discoverygo.models.api.MoreepisodesItem;
import com.veltavo.discoverygo.models.api.Show;
import com.veltavo.discoverygo.models.api.Video;
import com.veltavo.discoverygo.models.api.enums.RelEnum;
import com.veltavo.discoverygo.models.views.videoplayer.VodVideoPlayerViewModel;
import com.veltavo.discoverygo.loaders.CollectionLoader;
import com.veltavo.discoverygo.loaders.ContentLoader2;
import com.veltavo.discoverygo.data.loaders.base.TaskCallback;
import com.veltavo.discoverygo.util.ColorHelper;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.models.enums.TypeEnum;
import com.veltavo.scigo.R;

/**
 * Shows a "Now Playing" panel for the current video and an "Up Next" panel for the following one.
 * Subclasses decide how the next video is found and where its episode list lives.
 */
public abstract class UpNextVideoFragment extends BaseDiscoveryFragment implements SimpleCallback {
    String TAG = TagUtils.getTag(getClass());

    /**
     * The view that represents the layout when the 'Now Playing' title & info are displayed
     */
    public View mNowPlayingLayoutContainer;

    /**
     * The view that represents the layout when the 'Up Next' title & info is displayed
     */
    public View mUpNextLayoutContainer;

    /**
     * The view that contains the thumbnail image
     */
    public View mThumbnailLayoutContainer;

    /**
     * The loader that obtains the current streaming video to play
     */
    private ContentLoader2 mNowPlayingVideoTask;

    /**
     * The loader that obtains the next streaming video
     */
    protected ContentLoader2 mUpNextVideoTask;

    /**
     * The loader that obtains the "more episodes" content for this show
     */
    private CollectionLoader mMoreepisodesTask;

    /**
     * The VideoPlayerActivity listener
     */
    private PlaybackListener mVideoPlayerActivityListener;

    /**
     * The VodVideoPlayerActivity listener
     */
    ShowVideoListener mVodVideoPlayerActivityListener;

    /**
     * The view model for the video we are playing
     */
    protected VodVideoPlayerViewModel mVideoPlayerViewModel;

    /**
     * The video we are playing
     */
    protected Video mNowPlayingVideo;

    /**
     * The [next] video to play after video finishes
     */
    public Video mUpNextVideo;

    /**
     * The "More Episodes" data
     */
    private Moreepisodes mMoreepisodes;

    /**
     * The current time remaining on the video timer
     */
    public long mUpNextTimeRemaining;

    /**
     * Local view members
     */
    private ImageView mVideoThumbnail;
    private TextView mShowNameTextView;
    private TextView mVideoNameTextView;
    private TextView mSeasonEpisodeTextView;
    private TextView mDescriptionTextView;
    private TextView mMetaDataTextView;
    public TextView mUpNextCountdownTextView;
    private View mShowNameLayoutContainer;

    /**
     * Holds one of the VideoInfoState values. It is reset to UNKNOWN on each view inflation so the
     * first showNowPlayingInfo call always binds the new views.
     */
    public int mVideoInfoState;
    private static final class VideoInfoState {
        public static final int UNKNOWN = 1;
        public static final int NOW_PLAYING = 2;
        public static final int UP_NEXT = 3;
    }


    public interface UpNextVideoLoadedListener {
        void onUpNextVideoLoaded2(Video upNextVideo);
    }


    /**
     * Subclasses supply the next video to the listener, for example through loadUpNextVideo.
     */
    protected abstract void requestUpNextVideo(UpNextVideoLoadedListener listener);

    /**
     * Sets the upNextVideo to be used in the Up Next section
     * @param video Video
     */
    public final void setUpNextVideo(Video video) {
        mUpNextVideo = video;

        // If we have an upNextVideo then set its road block initiated value
        if (mUpNextVideo != null && DiscoveryApplication.isEnabled() && mVideoPlayerViewModel.isRoadBlockInitiated()) {
            mUpNextVideo.setIsRoadBlockInitiated(true);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // With missing arguments mVideoPlayerViewModel stays null, so a later onComplete or
        // setUpNextVideo with a non-null video would hit a null model.
        if (bundle == null) {
            showAndTrackErrorView(
                    ErrorCode.UP_NEXT_ERROR,
                    "No arguments provided to Up Next Video fragment"
            );
        } else {
            mVideoPlayerViewModel = (VodVideoPlayerViewModel) bundle.getParcelable("video_to_play");
            if (mVideoPlayerViewModel == null) {
                showAndTrackErrorView(
                        ErrorCode.UP_NEXT_ERROR,
                        "Video To Play bundle is null or empty"
                );
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host activity must implement both listener interfaces. A failed cast is rethrown
        // with a message naming the activity.
        try {
            mVideoPlayerActivityListener = (PlaybackListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() +
                    " must implement IVideoPlayerActivityListener");
        }

        try {
            mVodVideoPlayerActivityListener = (ShowVideoListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() +
                    " must implement IVodVideoPlayerActivityListener");
        }
    }

    @Override
    protected View onCreateDelegateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                        @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_up_next_video, container, false);

        mVideoThumbnail = (ImageView) view.findViewById(R.id.img_video_thumbnail);
        mShowNameTextView = (TextView) view.findViewById(R.id.txt_show_name);
        mVideoNameTextView = (TextView) view.findViewById(R.id.txt_video_name);
        mSeasonEpisodeTextView = (TextView) view.findViewById(R.id.txt_season_episode_numbers);
        mDescriptionTextView = (TextView) view.findViewById(R.id.txt_video_description);
        mMetaDataTextView = (TextView) view.findViewById(R.id.txt_video_meta);
        mUpNextCountdownTextView = (TextView) view.findViewById(R.id.txt_up_next_countdown);
        mShowNameLayoutContainer = view.findViewById(R.id.layout_show_name_container);
        mNowPlayingLayoutContainer = view.findViewById(R.id.layout_now_playing_container);
        mUpNextLayoutContainer = view.findViewById(R.id.layout_up_next_container);
        mThumbnailLayoutContainer = view.findViewById(R.id.layout_thumbnail_container);

        // Forces the next showNowPlayingInfo call to rebind views after a rotation or recreation.
        mVideoInfoState = VideoInfoState.UNKNOWN;

        // Update theme colors
        mShowNameTextView.setTextColor(ColorHelper.getPrimaryColor());
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only some views are released here. The containers and mShowNameLayoutContainer keep
        // their references until the next inflation.
        mVideoThumbnail = null;
        mShowNameTextView = null;
        mVideoNameTextView = null;
        mSeasonEpisodeTextView = null;
        mDescriptionTextView = null;
        mMetaDataTextView = null;
        cancelTasks();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Only cancel async tasks here if we haven't finished loading data
        if (!isFragmentDataLoaded()) {
            cancelTasks();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only start loading data here if it hasn't been loaded yet
        if (!isFragmentDataLoaded()) {
            // onComplete also cancels leftover tasks before it starts a fresh load.
            onComplete();
        }

        // Update the background color based on the current theme
        if (mUpNextLayoutContainer != null) {
            mUpNextLayoutContainer.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.discovery));
        }
        if (mNowPlayingLayoutContainer != null) {
            mNowPlayingLayoutContainer.setBackgroundColor(ColorHelper.getPrimaryColor());
        }
    }

    protected abstract String getMoreEpisodesHref();

    /**
     * Does nothing when the subclass gives no href. Only the first item of the more-episodes
     * collection is used, and an empty list calls no listener.
     */
    protected final void loadUpNextVideo(final UpNextVideoLoadedListener listener) {
        if (getMoreEpisodesHref() != null) {
            if (mMoreepisodesTask == null) {
                mMoreepisodesTask = new CollectionLoader();
            }
            mMoreepisodesTask.loadMoreepisodes(getActivity(), getMoreEpisodesHref(), new TaskCallback() {
                @Override
                public void onSuccess(Object data) {
                    PagedResponse moreEpisodesResponse = (PagedResponse) data;
                    mMoreepisodes = (Moreepisodes) moreEpisodesResponse.mResponseData;
                    // A cast failure or a null item list is logged as UP_NEXT_ERROR instead of
                    // crashing the callback.
                    try {
                        if (mMoreepisodes.getItems().size() > 0) {
                            Video upNextVideo = (Video) ((MoreepisodesItem) mMoreepisodes.getItems().get(0)).getItem();
                            listener.onUpNextVideoLoaded2(upNextVideo);
                        }
                    } catch (Exception e) {
                        trackError(ErrorCode.UP_NEXT_ERROR);
                    }
                }

                @Override
                public void onError(Exception e) {
                    trackError(ErrorCode.UP_NEXT_ERROR);
                }

                @Override
                public void onCancelled() {
                }
            });
        }
    }

    /**
     * Cancels all running async tasks associated with this fragment
     */
    private void cancelTasks() {

        // Cancel 'More Episodes' async task if it's working
        if (mMoreepisodesTask != null) {
            mMoreepisodesTask.cancel();
            mMoreepisodesTask = null;
        }

        // Stop any work with API and player
        if (mNowPlayingVideoTask != null) {
            mNowPlayingVideoTask.cancel();
            mNowPlayingVideoTask = null;
        }

        // Stop any work with API and player
        if (mUpNextVideoTask != null) {
            mUpNextVideoTask.cancel();
            mUpNextVideoTask = null;
        }
    }

    /**
     * Setup data for display
     */
    @Override
    public final void onComplete() {

        // First we cancel any running async task
        cancelTasks();


        // We also want to skip if we have already completed this (ex. Rotation)
        if (!isFragmentDataLoaded()) {

            // Retrieve "now playing" video info
            if (mNowPlayingVideoTask == null) {
                mNowPlayingVideoTask = new ContentLoader2();
            }

            // Get our detailed video and Display
            mNowPlayingVideoTask.loadVideo(getActivity(), mVideoPlayerViewModel.getSelfHref(), new TaskCallback() {
                @Override
                public void onSuccess(Object data) {
                    // Runs on the loader's callback. The view may be gone by now, and
                    // onFragmentDataLoaded checks for that.
                    mNowPlayingVideo = (Video) data;

                    // We've grabbed this video's content, so we don't need to do it again
                    onFragmentDataLoaded();
                }

                @Override
                public void onError(Exception e) {
                    if (e instanceof SignInRequiredException) {
                        onSessionInvalidated();
                    } else {
                        showAndTrackErrorView(ErrorCode.UP_NEXT_ERROR, e.getMessage());
                    }
                }

                @Override
                public void onCancelled() {
                }
            });
        }
    }

    public final boolean hasUpNextVideo() {
        return mUpNextVideo != null;
    }

    @Override
    protected void onFragmentDataLoaded() {
        // Without a view the loaded flag is not set, so the next onResume retries the load.
        if (getView() == null) {
            showAndTrackErrorView(
                    ErrorCode.UP_NEXT_ERROR,
                    "View has been destroyed"
            );
        } else {
            showNowPlayingInfo();
            setIsFragmentDataLoaded(true);
        }
    }

    /**
     * Asks for the video after this one; once loaded it plays on continuously.
     */
    public final void requestUpNextVideo() {
        requestUpNextVideo(new UpNextVideoLoadedListener() {
            @Override
            public final void onUpNextVideoLoaded2(Video upNextVideo) {
                mVideoPlayerViewModel.setIsContinuousPlay(true);
                setUpNextVideo(upNextVideo);
            }
        });
    }

    /**
     * Shows the up-next video with the seconds left before it starts; a tap on its thumbnail
     * plays it now.
     */
    public final void showUpNextInfo(long remainingTime) {
        if (mUpNextCountdownTextView != null) {
            mUpNextCountdownTextView.setText(String.valueOf(remainingTime));
        }
        if (mVideoInfoState != VideoInfoState.UP_NEXT) {
            mVideoInfoState = VideoInfoState.UP_NEXT;
            mNowPlayingLayoutContainer.setVisibility(View.GONE);
            mUpNextLayoutContainer.setVisibility(View.VISIBLE);
            if (mThumbnailLayoutContainer != null) {
                mThumbnailLayoutContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mVodVideoPlayerActivityListener.onVideoAction(mUpNextVideo);
                    }
                });
            }
            displayVideo(mUpNextVideo);
        }
    }

    public final void showNowPlayingInfo() {
        // The state guard keeps repeated calls from re-registering listeners and reloading the
        // thumbnail.
        if (mVideoInfoState != VideoInfoState.NOW_PLAYING) {
            mVideoInfoState = VideoInfoState.NOW_PLAYING;
            mNowPlayingLayoutContainer.setVisibility(View.VISIBLE);
            mUpNextLayoutContainer.setVisibility(View.GONE);

            if (mThumbnailLayoutContainer != null) {
                // Swallows thumbnail taps while "Now Playing" is shown so they don't reach an
                // up-next action.
                mThumbnailLayoutContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Consume the click so nothing happens
                    }
                });
            }
            // Show the 'Now Playing' info
            displayVideo(mNowPlayingVideo);
        }
    }

    /**
     * Sets the views for the Now Playing section based on the video object provided
     * @param video Video
     */
    public final void displayVideo(final Video video) {

        // Precondition
        if (video == null || video.getShow() == null || mVideoThumbnail == null) { return; }

        // Set thumbnail w/ image loader
        mVideoThumbnail.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            // The width is only known after layout. It is used to request an image sized to the
            // view, for example a 16x9 image 640 pixels wide.
            @Override
            public boolean onPreDraw() {
                // The fragment may release the view before a pending pre-draw callback runs.
                final int width = mVideoThumbnail == null ? 0 : mVideoThumbnail.getMeasuredWidth();
                if (width != 0) {

                    // Prevents multiple onPreDraw callbacks from firing and making multiple calls to the image loader
                    mVideoThumbnail.getViewTreeObserver().removeOnPreDrawListener(this);

                    String imageUrl = video.getImageHref(RelEnum.IMAGE_16x9, width);
                    ImageLoader.loadImageWithPlaceholder(getActivity(), imageUrl, mVideoThumbnail,
                            R.drawable.loading_16_x_9);
                }
                // Returning true lets the current draw pass continue.
                return true;
            }
        });

        // Stunt entries use the show name as their title and hide the season and episode line and
        // the show link.
        if (video.getTypeEnum() == TypeEnum.STUNT) {
            mVideoNameTextView.setText(video.getShowName());
            mVideoNameTextView.setMaxLines(2);
            mSeasonEpisodeTextView.setVisibility(View.GONE);
            mShowNameLayoutContainer.setVisibility(View.GONE);
        } else {
            // Set Video Name
            mVideoNameTextView.setText(video.getName());

            // Set Season & Episode
            mSeasonEpisodeTextView.setText(video.getSeasonEpisodeNumbers());
        }

        // Set Video Description
        mDescriptionTextView.setText(video.getDescription().getStandard());
        // Set Video Details
        mMetaDataTextView.setText(Html.fromHtml(video.getWideDetails(getActivity())));
        // Set Show Name
        mShowNameTextView.setText(video.getShow().getName());
        // Make Show Name & Logo actionable
        mShowNameLayoutContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVodVideoPlayerActivityListener.onShow((Show) video.getShow());
            }
        });
    }
}
