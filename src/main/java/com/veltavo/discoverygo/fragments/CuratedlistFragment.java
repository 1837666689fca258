/*
 * Shows a curated list. onCreate reads and checks the href argument, and onResume (through
 * onComplete while data is not yet loaded) clears old state and starts a CuratedlistPager. Its
 * CuratedlistCallback appends each page to the adapter and, on the first successful page, stores
 * mCuratedlist and calls onFragmentDataLoaded. That method fills in the name and description, then
 * posts to the main looper so measured sizes are ready for choosing the background image and
 * sizing the sliding panel; only then does it show the content and mark data as loaded. The loaded
 * flag, shared with the base class, decides what pause and resume do: before loading they release
 * and restart paging, and after it they keep the items and refresh visible rows.
 */
package com.veltavo.discoverygo.fragments;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltavo.discoverygo.adapters.CuratedlistAdapter;
import com.veltavo.discoverygo.callbacks.CuratedListener;
import com.veltavo.discoverygo.controls.spacing.BottomGapDecoration;
import com.veltavo.discoverygo.controls.pagination.BasePager;
import com.veltavo.discoverygo.controls.pagination.CuratedlistPager;
import com.veltavo.discoverygo.controls.slidingpanel.SlidingUpPanelLayout;
import com.veltavo.discoverygo.controls.views.CustomImageView;
import com.veltavo.discoverygo.async.ImageLoader;
import com.veltavo.discoverygo.base.SimpleCallback;
import com.veltavo.discoverygo.analytics.AnalyticsManager;
import com.veltavo.discoverygo.enums.DeviceType;
import com.veltavo.discoverygo.enums.ErrorCode;
import com.veltavo.discoverygo.util.DeviceFormUtils;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.discoverygo.listeners.CuratedItemListener;
import com.veltavo.discoverygo.models.api.Curatedlist;
import com.veltavo.discoverygo.models.api.CuratedlistItem;
import com.veltavo.discoverygo.models.api.Video;
import com.veltavo.discoverygo.models.api.enums.RelEnum;
import com.veltavo.discoverygo.models.api.interfaces.IVideoContentModel;
import com.veltavo.scigo.R;

import java.util.ArrayList;
import java.util.List;

public final class CuratedlistFragment extends BaseDiscoveryFragment implements SimpleCallback,
        CuratedItemListener {

    /**
     * The host activity, cast in onAttach. Every selection callback and onCuratedlistSelected go
     * through it.
     */
    private CuratedListener mCuratedlistActivityListener;
    /**
     * Pager for the current load. It is non-null only between onComplete and releasePagination.
     */
    private BasePager mCuratedlistPagination;
    private String mCuratedlistHref;
    /**
     * Package-private so CuratedlistCallback can set it on the first success. It is null until
     * then and is reset to null by each onComplete.
     */
    Curatedlist mCuratedlist;
    /**
     * A list containing the loaded CuratedlistItems
     */
    private List<CuratedlistItem> mCuratedlistItems;
    /**
     * Package-private so CuratedlistCallback can append pages and hide the loader. It becomes null
     * once the view is destroyed, and callers check for that.
     */
    CuratedlistAdapter mCuratedlistVideoAdapter;

    /**
     * {@link RecyclerView} Views
     */
    private RecyclerView mCuratedlistVideosRecyclerView;
    private SlidingUpPanelLayout mSlidingUpPanelLayout;
    private View mShowMetadataContainer;
    private CustomImageView mCuratedlistBackground;
    private TextView mShowNameTextView;
    private TextView mDescriptionTextView; // tablet only

    private String TAG = TagUtils.getTag(getClass());

    /**
     * Static instance constructor method.
     *
     * @param curatedlistHref href reference for curatedlist
     * @return Fully constructed CuratedlistFragment
     */
    public static CuratedlistFragment newInstance(String curatedlistHref) {
        CuratedlistFragment show = new CuratedlistFragment();
        Bundle args = new Bundle();
        // The href travels in the arguments bundle under the key onCreate reads back, so it is
        // still there when the framework re-creates the fragment.
        args.putString("curatedlist_href", curatedlistHref);
        show.setArguments(args);
        return show;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // A host that does not implement CuratedListener fails here at attach time with a
            // ClassCastException naming the activity, rather than later when a callback fires.
            mCuratedlistActivityListener = (CuratedListener) activity;
        } catch (ClassCastException ex) {
            throw new ClassCastException(activity.toString()
                    + " must implement ICuratedlistActivityListener");
        }
    }

    @Override
    public final void onDestroyView() {
        mCuratedlistBackground = null;
        mCuratedlistVideoAdapter = null;
        mCuratedlistVideosRecyclerView = null;
        mSlidingUpPanelLayout = null;
        mShowMetadataContainer = null;
        mShowNameTextView = null;
        mDescriptionTextView = null;

        // Cancelling the pager here stops further paging for a view that no longer exists.
        releasePagination();

        super.onDestroyView();
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get the arguments passed in via bundle from our controller.
        Bundle args = getArguments();
        // A missing bundle and a null or whitespace-only href such as "  " both end in the same
        // CURATEDLIST_ERROR report to the host activity; only the logged text differs.
        if (args == null) {
            showAndTrackErrorView(ErrorCode.CURATEDLIST_ERROR, "No arguments provided to " + TAG);
        } else {
            // Grab the provided mCuratedlistHref id.
            mCuratedlistHref = args.getString("curatedlist_href");

            // If the mCuratedlistHref id is empty, display the error view as we cannot load a
            // curatedlist without it.
            if (mCuratedlistHref == null || TextUtils.getTrimmedLength(mCuratedlistHref) == 0) {
                showAndTrackErrorView(ErrorCode.CURATEDLIST_ERROR,
                        "Curatedlist Href bundle is null or empty");
            }
        }
    }

    @Override
    public final View onCreateDelegateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                        @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_curatedlist, container, false);
        mCuratedlistBackground = (CustomImageView) view.findViewById(R.id.img_curatedlist_bg);
        mShowMetadataContainer = view.findViewById(R.id.container_curatedlist_metadata);
        mShowNameTextView = (TextView) view.findViewById(R.id.txt_curatedlist_name);
        mDescriptionTextView = (TextView) view.findViewById(R.id.txt_curatedlist_description); // tablet only

        // Setup recycler view for videos.
        Resources res = getActivity().getResources();
        int dividerSpace = res.getDimensionPixelSize(R.dimen.row_show_video_divider_space);
        LinearLayoutManager videosLayoutManager = new LinearLayoutManager(getActivity());
        videosLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mCuratedlistVideosRecyclerView = (RecyclerView) view.findViewById(R.id.rv_videos);

        // With change animations off, rows rebound by notifyVisibleItemsChanged on resume update
        // in place without the change animation.
        RecyclerView.ItemAnimator animator = mCuratedlistVideosRecyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        mCuratedlistVideosRecyclerView.setLayoutManager(videosLayoutManager);
        mCuratedlistVideosRecyclerView.addItemDecoration(new BottomGapDecoration(dividerSpace));

        mCuratedlistVideoAdapter = new CuratedlistAdapter(getDeviceForm(inflater.getContext()), this);
        mCuratedlistVideosRecyclerView.setAdapter(mCuratedlistVideoAdapter);

        mSlidingUpPanelLayout = (SlidingUpPanelLayout) view.findViewById(R.id.sliding_layout);
        mSlidingUpPanelLayout.setEnableDragViewTouchEvents(true);
        mSlidingUpPanelLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public final void onPanelSlide(float slideOffset) {
                // fade in background image
                mShowMetadataContainer.setAlpha(slideOffset * slideOffset);
                // Alpha grows with the square of the offset, so at 0.5 the metadata is 0.25 opaque
                // and at 0.8 it is 0.64. The background changes only above half, becoming 0.36 at
                // 0.6, and below 0.5 it keeps its last value.
                if (slideOffset > 0.5f) {
                    mCuratedlistBackground.setAlpha(slideOffset * slideOffset);
                }
            }

        });

        mSlidingUpPanelLayout.setScrollableView(mCuratedlistVideosRecyclerView);

        // When the view is re-created while the fragment is kept, the list and the items saved in
        // onPause remain, so the new adapter is refilled and the header redrawn without a new
        // request.
        if (mCuratedlist != null && mCuratedlistItems != null) {
            updateVideos(mCuratedlistItems);
            onFragmentDataLoaded();
        }

        return view;
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (!isFragmentDataLoaded()) {
            // Make sure the pagination is released so that the video selection callbacks are not made
            // during a state loss period.
            releasePagination();
        } else {
            // Save off the last reference to the resources for loading after the pause period.
            if (mCuratedlistVideoAdapter != null) {
                // This snapshot is taken only once loading has finished, and it is what
                // onCreateDelegateView restores.
                mCuratedlistItems = mCuratedlistVideoAdapter.getItems();
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Not loaded covers a first visit, a load interrupted by onPause, or an authentication
        // change flagged by the base onResume, which runs first. Each case restarts paging from
        // scratch through onComplete.
        if (!isFragmentDataLoaded()) {
            // Load the resources again after resuming.
            onComplete();
        } else {
            // Get the latest user state and update adapter if needed.
            if (mCuratedlistVideoAdapter != null) {
                // Already loaded: rows are kept, but the visible ones are rebound so the
                // user-dependent state they show is read again.
                mCuratedlistVideoAdapter.notifyVisibleItemsChanged(mCuratedlistVideosRecyclerView);
            }
        }

    }

    private void releasePagination() {
        if (mCuratedlistPagination != null) {
            // Cancel first, then null, so the check in onComplete builds a fresh pager and
            // callback.
            mCuratedlistPagination.cancel();
            mCuratedlistPagination = null;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onComplete() {
        // This must run while the view exists, since it registers a scroll listener on the
        // recycler view without a null check.
        releasePagination();
        showLoaderView();

        // Clean up any old data.
        setIsFragmentDataLoaded(false);
        mCuratedlist = null;
        mCuratedlistItems = new ArrayList<>();
        if (mCuratedlistVideoAdapter != null) {
            mCuratedlistVideoAdapter.clearItems();
        }

        // Start the pagination.
        if (mCuratedlistPagination == null) {
            mCuratedlistPagination = new CuratedlistPager(mCuratedlistHref, new CuratedlistCallback(this));
            mCuratedlistVideosRecyclerView.addOnScrollListener(mCuratedlistPagination.getScrollListener(mCuratedlistVideosRecyclerView.getLayoutManager()));
        }
        // Pages arrive through CuratedlistCallback, which hides the adapter's loader on
        // completion.
        mCuratedlistPagination.begin();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onFragmentDataLoaded() {
        // This needs mCuratedlist to be non-null. The callback sets it just before calling here,
        // and onCreateDelegateView checks it first.
        AnalyticsManager.trackShowView(getActivity(),
                getString(R.string.analytics_pageview_curated_list) + " " + mCuratedlist.getName(),
                getString(R.string.analytics_screentype_curated_list), null);

        mShowNameTextView.setText(mCuratedlist.getName());

        if (mDescriptionTextView != null) { // tablet only
            mDescriptionTextView.setText(mCuratedlist.getDescription());
        }

        // Make sure the views have been inflated and measured for accuracy.
        getUiHandler().post(new Runnable() {
            public final void run() {
                // Posting defers this until after layout, so the measured sizes used here are
                // those of the laid-out views.
                final int IMAGE_WIDTH = mCuratedlistBackground.getMeasuredWidth();
                int imageHeight = mCuratedlistBackground.getMeasuredHeight();
                // Phones get the 1x1 image and placeholder, and other devices the 4x3 ones. The
                // measured width is passed so the href can ask for a matching size.
                RelEnum imageRel = (getDeviceForm(mCuratedlistBackground.getContext()) == DeviceType.Phone) ?
                        RelEnum.IMAGE_1x1 :
                        RelEnum.IMAGE_4x3;
                int imagePlaceHolder = (getDeviceForm(mCuratedlistBackground.getContext()) == DeviceType.Phone) ?
                        R.drawable.loading_1_x_1 :
                        R.drawable.loading_4_x_3;
                String imageUrl = mCuratedlist.getImageHref(imageRel, IMAGE_WIDTH);

                if (imageUrl != null) {
                    ImageLoader.loadImageWithPlaceholder(getActivity(),
                            imageUrl,
                            mCuratedlistBackground,
                            imagePlaceHolder);
                }

                int panelHeight;

                // The panel fills the screen below the content above it. On a phone with a 1920 px
                // screen and a 1080 px image it is 840 px tall. On a tablet whose description has
                // its top at 600 and height 200, it is 1920 − 800 = 1120 px.
                if (getDeviceForm(mCuratedlistBackground.getContext()) == DeviceType.Phone) {
                    panelHeight = DeviceFormUtils.getScreenSize(getActivity()).y - imageHeight;
                } else {
                    int[] location = new int[2];
                    int h = mDescriptionTextView.getMeasuredHeight(); // tablet only

                    mDescriptionTextView.getLocationInWindow(location); // tablet only
                    int y = location[1];

                    panelHeight = DeviceFormUtils.getScreenSize(getActivity()).y - (y + h);
                }

                // Adjust UI
                mSlidingUpPanelLayout.setPanelHeight(panelHeight);

                mCuratedlistActivityListener.onCuratedlistSelected(mCuratedlist);

                // Dismiss loader
                showContentView();
                // The flag is set last, inside the posted runnable, so a pause before it runs
                // still counts as not loaded and releases the pager.
                setIsFragmentDataLoaded(true);
            }
        });
    }

    @Override
    public final void onCuratedlistItemSelected(CuratedlistItem item) {
        if (item.getItem() instanceof IVideoContentModel) {
            // Only video items are remembered; on return, the base onResume passes this item to
            // onVideoProgressChangedListener.
            setLastVideoClicked((IVideoContentModel) item.getItem());
        }
        mCuratedlistActivityListener.onCuratedlistItemSelected(item);
    }

    @Override
    public final void onVideoSelected(Video video) {
        mCuratedlistActivityListener.onVideoSelected(video);
    }

    @Override
    public final void onVideoDetailSelected(Video video) {
        mCuratedlistActivityListener.onVideoPlayed(video);
    }

    @Override
    public final void onVideoPlaySelected(Video video) {
        mCuratedlistActivityListener.onVideoShared(video);
    }

    @Override
    public final void onError(int errorCode) {
        showAndTrackErrorView(errorCode, null);
    }

    /**
     * Updates the videos adapter for a new set of videos.
     *
     * @param newVideos The new videos to be added.
     */
    void updateVideos(List<CuratedlistItem> newVideos) {
        // Null or empty pages are ignored, as are pages that arrive after the adapter was dropped
        // along with the view.
        if (mCuratedlistVideoAdapter != null && newVideos != null && newVideos.size() > 0) {
            mCuratedlistVideoAdapter.appendItems(newVideos);
        }
    }
}
