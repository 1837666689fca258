/*
 * Shows one video's detail page: show name, season and episode numbers, title, description and
 * thumbnail, plus controls for play, watchlist, close and opening the show. The video arrives
 * through newInstance or the arguments bundle. Until data is loaded, onResume calls onComplete,
 * which reloads the video by its self link with a ContentLoader2. On success, the result replaces
 * mRecent and is bound in onFragmentDataLoaded. setupRecent runs when the view is built; it finds
 * the views and routes each user action to the host activity, which onAttach requires to implement
 * IHomeActivityRecentListener. onPause cancels a load that has not yet finished.
 */
package com.veltavo.discoverygo.fragments.home;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltavo.discoverygo.controls.api.SignInRequiredException;
import com.veltavo.discoverygo.enums.DeviceType;
import com.veltavo.discoverygo.enums.ErrorCode;
import com.veltavo.discoverygo.fragments.BaseDiscoveryFragment;
import com.veltavo.discoverygo.async.AppPreferences;
import com.veltavo.discoverygo.async.ImageLoader;
import com.veltavo.discoverygo.analytics.AnalyticsManager;
import com.veltavo.discoverygo.mycontent.MyVideosManagerHub;
import com.veltavo.discoverygo.base.SimpleCallback;
import com.veltavo.discoverygo.interfaces.callbacks.collection.IHomeActivityRecentListener;
import com.veltavo.discoverygo.models.api.Video;
import com.veltavo.discoverygo.models.api.enums.RelEnum;
import com.veltavo.discoverygo.loaders.ContentLoader2;
import com.veltavo.discoverygo.data.loaders.base.TaskCallback;
import com.veltavo.discoverygo.util.ColorHelper;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.scigo.R;

public final class RecentVideoFragment extends BaseDiscoveryFragment implements SimpleCallback {

    private static final float VIDEO_THUMBNAIL_IMAGE_RATIO_PHONE = 1f;
    private static final float THUMBNAIL_IMAGE_RATIO_TABLET = 0.5625f;
    private static final float SHOW_THUMBNAIL_IMAGE_RATIO_PHONE = 1f;

    /**
     * Host activity, set in onAttach and cleared in onDetach; it receives the play, watchlist and
     * show-selection actions.
     */
    private IHomeActivityRecentListener mHomeActivityRecentListener;
    private TextView mShowNameTextView;
    private TextView mSeasonEpisodeTextView;
    private TextView mEpisodeNameTextView;
    private TextView mEpisodeDescriptionTextView;
    private TextView mPlayEpisodeTextView;
    private TextView mWatchLaterTextView;
    private ImageButton mPlayButton;
    private LinearLayout mPlayButtonLayout;
    private LinearLayout mWatchLaterLayout;
    private ImageButton mCloseButton;
    private CheckBox mWatchLaterCheckBox;
    View mOverlayLayout;
    ImageView mCustomImageView;
    private View mRootView;
    /**
     * Video on display: first the one passed in, then the freshly loaded copy that replaces it.
     */
    Video mRecent;
    /**
     * True when opened from a show page; in that case the show name is not made clickable.
     */
    private boolean mIsFromShowPage = false;

    String TAG = TagUtils.getTag(getClass());
    /**
     * Loader for the current request, or null; cancelVideoTask cancels it and drops the reference.
     */
    private ContentLoader2 mGetVideoTask;

    @Override
    public void onPause() {
        super.onPause();
        // Only an unfinished load is cancelled; onResume restarts it through onComplete.
        if (!isFragmentDataLoaded()) { cancelVideoTask(); }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isFragmentDataLoaded()) { onComplete(); }
    }

    @Override
    public void onDetach() {
        mHomeActivityRecentListener = null;

        super.onDetach();
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);

        try {
            mHomeActivityRecentListener = (IHomeActivityRecentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement IHomeActivityRecentListener");
        }
    }

    /**
     * Stores the video and flag directly on the instance rather than in arguments; onCreate reads
     * the arguments bundle only when mRecent is still null.
     */
    public static RecentVideoFragment newInstance(Video item, boolean isFromShowPage) {
        RecentVideoFragment fragment = new RecentVideoFragment();
        fragment.mRecent = item;
        fragment.mIsFromShowPage = isFromShowPage;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are read only when newInstance did not set the video; getArguments() may be
        // null here.
        if (mRecent == null) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                mRecent = (Video) bundle.getParcelable("info_video");
                mIsFromShowPage = bundle.getBoolean("previous_activity");
            }
        }

        // With no video at all the error view is shown, and onComplete then starts no load.
        if (mRecent == null) {
            showAndTrackErrorView(ErrorCode.RECENT_COLLECTION_ERROR, "Recent bundle is null or empty");
        }
    }

    @Override
    protected View onCreateDelegateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_info_page, container, false);
        // The loader view stays up until the image is requested in onFragmentDataLoaded, which
        // then shows the content view.
        showLoaderView();
        setupRecent(fragmentView);
        return fragmentView;
    }

    /**
     * Binds the inflated views, wires their click handlers and tints the controls with the primary
     * color; filling in the video's data is left to onFragmentDataLoaded.
     */
    private void setupRecent(final View fragmentView) {
        mRootView = fragmentView;
        mOverlayLayout = fragmentView.findViewById(R.id.layout_watchlist_overlay);
        mShowNameTextView = (TextView) fragmentView.findViewById(R.id.txt_show_name);
        mSeasonEpisodeTextView = (TextView) fragmentView.findViewById(R.id.txt_season_episode_numbers);
        mEpisodeNameTextView = (TextView) fragmentView.findViewById(R.id.txt_episode_name);
        mEpisodeDescriptionTextView = (TextView) fragmentView.findViewById(R.id.txt_episode_desc);
        mPlayEpisodeTextView = (TextView) fragmentView.findViewById(R.id.txt_play_episode);
        mWatchLaterTextView = (TextView) fragmentView.findViewById(R.id.txt_watch_later);
        mCustomImageView = (ImageView) fragmentView.findViewById(R.id.img_video_thumbnail);
        mWatchLaterCheckBox = (CheckBox) fragmentView.findViewById(R.id.chk_watchlist_add_remove);
        mCloseButton = (ImageButton) fragmentView.findViewById(R.id.btn_close);
        mPlayButton = (ImageButton) fragmentView.findViewById(R.id.btn_play);
        mPlayButtonLayout = (LinearLayout) fragmentView.findViewById(R.id.layout_play_episode);
        mWatchLaterLayout = (LinearLayout) fragmentView.findViewById(R.id.layout_watchlist_add_remove);



        // Routes the three user actions to the host activity; watchlist changes are dropped while
        // mRecent is null.
        final RecentActionListener clickListener = new RecentActionListener() {
            @Override
            public void onWatchLaterAdded() {
                if (mRecent != null) {
                    mHomeActivityRecentListener.onAddToWatchlist(mRecent);
                }
            }

            @Override
            public void onWatchLaterRemoved() {
                if (mRecent != null) {
                    mHomeActivityRecentListener.onRemoveFromWatchlist(mRecent);
                }
            }

            @Override
            public void onPlayEpisode(Video episode) {
                mHomeActivityRecentListener.onPlayVideo(episode);
            }
        };

        // Shared by the checkbox, the watchlist row and its label, so isChecked must hold the
        // state after the click.
        final View.OnClickListener watchLaterClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isChecked;
                // A click on the checkbox has already toggled it, so its state is read as is; a
                // click on the row or label flips the box by hand. Example: with the box
                // unchecked, tapping the label gives isChecked true, checks the box and adds the
                // video.
                if (view.getId() == R.id.chk_watchlist_add_remove){
                    isChecked = ((CheckBox) view).isChecked();
                } else{
                    isChecked = !mWatchLaterCheckBox.isChecked();
                    mWatchLaterCheckBox.setChecked(!mWatchLaterCheckBox.isChecked());
                }

                ((TextView) mOverlayLayout.findViewById(R.id.txt_watchlist_add_remove_label))
                        .setText(fragmentView.getResources().getString(isChecked ? R.string.added_to_my_watchlist : R.string.removed_from_my_watchlist));

                // The overlay with the added or removed label fades in and out; the listener shows
                // it at the start and hides it at the end, checking for null first.
                Animation fadeInFadeOut = AnimationUtils.loadAnimation(fragmentView.getContext(), R.anim.watchlist_overlay_fade_in_out);
                fadeInFadeOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        if (mOverlayLayout != null){
                            mOverlayLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) { /* No repeat */ }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (mOverlayLayout != null){
                            mOverlayLayout.setVisibility(View.GONE);
                        }
                    }
                });
                mOverlayLayout.startAnimation(fadeInFadeOut);

                if (isChecked){
                    // The Appboy attribute is only set on the first watchlist add
                    if (!AppPreferences.getFlag(getActivity(), "appboy_clicked_watch_later_episode")){
                        AppPreferences.setFlag(getActivity(), "appboy_clicked_watch_later_episode");
                        AnalyticsManager.setAppboyBoolean(getActivity(), getString(R.string.ab_custom_attributes_clicked_watchlisted), true);
                    }
                    clickListener.onWatchLaterAdded();
                } else{
                    clickListener.onWatchLaterRemoved();
                }
            }
        };

        mWatchLaterLayout.setOnClickListener(watchLaterClickListener);
        mWatchLaterCheckBox.setOnClickListener(watchLaterClickListener);

        final View.OnClickListener playClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onPlayEpisode(mRecent);
            }
        };
        mPlayButton.setOnClickListener(playClickListener);
        mPlayButtonLayout.setOnClickListener(playClickListener);
        // findViewById returns null when the layout has no close button, so the back action is
        // wired only when the button exists.
        if (mCloseButton != null) {
            mCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        }
        mWatchLaterTextView.setOnClickListener(watchLaterClickListener);
        if (!mIsFromShowPage) {
            mShowNameTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHomeActivityRecentListener.onShowSelected(mRecent);
                }
            });
        }
        // Show name, play text, checkbox background, play icon and watch-later label all take the
        // primary color from ColorHelper.
        mShowNameTextView.setTextColor(ColorHelper.getPrimaryColor());
        mPlayEpisodeTextView.setTextColor(ColorHelper.getPrimaryColor());
        mWatchLaterCheckBox.setBackground(ColorHelper.tintDrawable(mWatchLaterCheckBox.getBackground(), ColorHelper.getPrimaryColor()));
        mPlayButton.setImageDrawable(ColorHelper.tintDrawable(mPlayButton.getDrawable(), ColorHelper.getPrimaryColor()));
        mWatchLaterTextView.setTextColor(ColorHelper.getPrimaryColor());
    }

    private void cancelVideoTask() {
        if(mGetVideoTask != null) {
            mGetVideoTask.cancel();
            mGetVideoTask = null;
        }
    }

    @Override
    public void onComplete() {
        // Any running request is cancelled first, which leaves the field null, so each load
        // creates a new ContentLoader2.
        cancelVideoTask();
        // Nothing is requested once data is shown, or when no video was supplied.
        if (!isFragmentDataLoaded() && mRecent != null) {
            if (mGetVideoTask == null) { mGetVideoTask = new ContentLoader2();}
            String href = mRecent.getSelfHref();
            mGetVideoTask.loadVideo(getActivity(), href, new TaskCallback() {
                @Override
                public void onSuccess(Object content) {
                    // The loaded content is cast to Video and replaces the passed-in copy before
                    // binding.
                    Video video = (Video) content;
                    mRecent = video;
                    onFragmentDataLoaded();
                }

                @Override
                public void onError(Exception e) {
                    // An expired session goes to onSessionInvalidated; any other error shows the
                    // home screen error view.
                    if (e instanceof SignInRequiredException){
                        onSessionInvalidated();
                    } else{
                        showAndTrackErrorView(ErrorCode.HOME_SCREEN_ERROR, e.getMessage());
                    }
                }

                @Override
                public void onCancelled() {
                }
            });
        }
    }

    @Override
    protected void onFragmentDataLoaded() {
        // The flag is set before binding, so later onResume calls skip the reload.
        setIsFragmentDataLoaded(true);

        if(mOverlayLayout != null) {
            mOverlayLayout.setVisibility(View.GONE);
        }
        mShowNameTextView.setText(mRecent.getShowName());
        mSeasonEpisodeTextView.setText(mRecent.getSeasonEpisodeNumbers());
        mEpisodeNameTextView.setText(mRecent.getName());
        // Binding expects the loaded video to carry a description, since getStandard is called on
        // it directly.
        mEpisodeDescriptionTextView.setText(mRecent.getDescription().getStandard());
        final String videoId = mRecent.getId();

        // The checkbox starts checked when the watchlist manager holds an item with this video's
        // id.
        boolean isInWatchlist = MyVideosManagerHub.getInstance().getWatchlistItemById(videoId) != null;
        mWatchLaterCheckBox.setChecked(isInWatchlist);

        // Posted to the UI handler so the image view has been measured; its width selects the
        // image size requested.
        getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                final int width = mCustomImageView.getMeasuredWidth();

                RelEnum imageType;
                int placeholderId;
                // Phones request a 1x1 image with a square placeholder; every other device form
                // uses 16x9.
                imageType = (getDeviceForm(getActivity()) == DeviceType.Phone) ? RelEnum.IMAGE_1x1 : RelEnum.IMAGE_16x9;
                placeholderId = (getDeviceForm(getActivity()) == DeviceType.Phone) ? R.drawable.loading_1_x_1 : R.drawable.loading_16_x_9;

                final String imgHref = mRecent.getImageHref(imageType, width);
                ImageLoader.loadImageWithPlaceholder(getActivity(), imgHref, mCustomImageView, Integer.valueOf(placeholderId));

                showContentView();
            }
        });

        // When data arrives after the fragment's view is gone, the error view is shown.
        if (getView() == null) {
            showAndTrackErrorView(ErrorCode.HOME_SCREEN_ERROR, "View has been destroyed");
        }
    }

    /**
     * Local interface that lets setupRecent's click handlers share one route to the host listener.
     */
    private interface RecentActionListener {
        void onWatchLaterAdded();
        void onWatchLaterRemoved();
        void onPlayEpisode(Video episode);
    }
}
