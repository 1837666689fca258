/*
 * Shows the signed-in user's "Continue Watching" videos as a horizontal list on the featured page.
 * The host activity is captured in onAttach, and item clicks and info-button clicks are forwarded
 * to it. onCreateDelegateView builds the RecyclerView and its adapter. Each onResume, and each
 * onPause before any data has loaded, calls onComplete. onComplete drops the current pager and
 * starts a new MediaContentPager, whose pages are wrapped as MyVideosItem and handed to the
 * adapter. A first-load failure either starts the sign-in path or shows an error view.
 */
package com.veltavo.discoverygo.fragments.home.featured;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.veltavo.discoverygo.adapters.ContinueWatchingAdapter;
import com.veltavo.discoverygo.controls.api.SignInRequiredException;
import com.veltavo.discoverygo.controls.pagination.BasePager;
import com.veltavo.discoverygo.controls.pagination.MediaContentPager;
import com.veltavo.discoverygo.controls.spacing.BottomRightSpaceDecoration;
import com.veltavo.discoverygo.enums.ErrorCode;
import com.veltavo.discoverygo.base.DefaultCallback;
import com.veltavo.discoverygo.base.SimpleCallback;
import com.veltavo.discoverygo.listeners.MarkerListener;
import com.veltavo.discoverygo.listeners.MyVideosListener;
import com.veltavo.discoverygo.models.api.Video;
import com.veltavo.discoverygo.models.api.interfaces.IVideoContentModel;
import com.veltavo.discoverygo.models.myvideos.MyVideosItem;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.models.interfaces.api.IMediaContent;
import com.veltavo.scigo.R;

import java.util.List;

/**
 * Fragment on the featured page displaying the {@link IMediaContent} of the "Continue Watching" list.
 */
public final class ContinueWatchingFragment extends BaseFeaturedFragment implements SimpleCallback, MyVideosListener, MarkerListener {

    private String TAG = TagUtils.getTag(getClass());

    ContinueWatchingAdapter mContinueWatchingAdapter;

    RecyclerView mContinueWatchingRecyclerView;

    private TextView mHeaderTextView;

    private BasePager mContinueWatchingPagination;

    private com.veltavo.discoverygo.interfaces.callbacks.content.MyVideosListener mHomeActivityContinueWatchingListener;

    /**
     * Set only once and never reset, so an empty result triggers at most one automatic reload for
     * the life of this fragment instance.
     */
    boolean reloadData = false;

    // Lifecycle
    // --------------------------------------------------

    /**
     * Called when this {@link Fragment} attaches to a {@link Context}.
     * @param activity The {@link Activity} context to which this {@link Fragment} attaches.
     */
    @Override
    public final void onAttach(final Activity activity) {
        super.onAttach(activity);
        try {
            // The activity must implement the content MyVideosListener, because item and info
            // clicks are relayed to it without a null check.
            mHomeActivityContinueWatchingListener = (com.veltavo.discoverygo.interfaces.callbacks.content.MyVideosListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement IHomeActivityContinueWatchingListener");
        }
    }

    /**
     * Called when this {@link Fragment} is detached from its current {@link Activity}.
     */
    @Override
    public final void onDetach() {
        // Drops the activity reference so the detached activity is not kept alive through this
        // fragment.
        mHomeActivityContinueWatchingListener = null;
        super.onDetach();
    }

    @Override
    protected final View onCreateDelegateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_home_tab_featuredpage_continue_watching, container, false);
        mHeaderTextView = (TextView) rootView.findViewById(R.id.txt_continue_watching_header);
        mContinueWatchingRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_continue_watching);
        if(mContinueWatchingRecyclerView != null) {
            // Spacing between items.
            int dividerSpace = getActivity().getResources().getDimensionPixelSize(R.dimen.shows_az_divider_space);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            ((LinearLayoutManager)layoutManager).setOrientation(LinearLayoutManager.HORIZONTAL);

            mContinueWatchingRecyclerView.addItemDecoration(new BottomRightSpaceDecoration(0, dividerSpace));
            // The fragment is passed in as the adapter's listener, so adapter clicks arrive at
            // onItemSelected and onPlayVideo below.
            mContinueWatchingAdapter = new ContinueWatchingAdapter(getActivity(), mHeaderTextView.getText().toString(), this);

            final RecyclerView.ItemAnimator animator = mContinueWatchingRecyclerView.getItemAnimator();
            // Turning off change animations stops items from cross-fading when updateItems rebinds
            // them in place.
            if(animator instanceof SimpleItemAnimator) {((SimpleItemAnimator)animator).setSupportsChangeAnimations(false);}

            mContinueWatchingRecyclerView.setLayoutManager(layoutManager);
            mContinueWatchingRecyclerView.setAdapter(mContinueWatchingAdapter);
        }
        return rootView;
    }

    @Override
    public final void onDestroyView() {
        // Nulling the view and adapter makes late pager callbacks skip their UI work, because they
        // check the adapter for null first.
        mContinueWatchingRecyclerView = null;
        mContinueWatchingAdapter = null;

        // Cancelled here so that no request outlives the view it would fill.
        cancelPagination();
        super.onDestroyView();
    }

    /**
     * Called when this fragment is paused.
     */
    @Override
    public final void onPause() {
        super.onPause();

        // Load the list again if no data has been loaded yet.
        if(!isFragmentDataLoaded()) {
            // If nothing has loaded yet, this starts a fresh load rather than leaving a
            // half-finished one, because onComplete replaces the pager.
            onComplete();
        }
    }

    /**
     * Called when this fragment resumes and/or becomes visible.
     */
    @Override
    public final void onResume() {
        super.onResume();

        // Every resume reloads from a new pager, so the list is fetched again each time the
        // fragment becomes visible.
        if(!isActivityDestroyed()) {
            // Load the continue watching list each time the fragment resumes.
            onComplete();
        }
    }

    /**
     * Cancels and releases the current pagination.
     */
    private void cancelPagination() {
        if(mContinueWatchingPagination != null) {
            mContinueWatchingPagination.cancel();
            mContinueWatchingPagination = null;
        }
    }

    /**
     * Cancels any ongoing pagination and starts loading the continue watching list.
     * If the activity is already destroyed, the data is marked as loaded instead.
     */
    @Override
    public final void onComplete() {
        // This clears mContinueWatchingPagination, so the code below normally takes the branch
        // that builds a new pager.
        cancelPagination();

        if (!isActivityDestroyed()) {
            if(mContinueWatchingPagination != null) {
                mContinueWatchingPagination.begin();
            }
            else {
                mContinueWatchingPagination = new MediaContentPager(null, new DefaultCallback<IMediaContent>() {
                    @Override
                    public void onSuccessList(final List<IMediaContent> mediaContents) {
                        super.onSuccessList(mediaContents);

                        // A null adapter means the view was destroyed. A null list is ignored, but
                        // the fragment is still marked loaded below.
                        if(mContinueWatchingAdapter != null && mediaContents != null) {
                            List<MyVideosItem> continueWatchingItems = Stream.of(mediaContents)
                                    .map(mediaContent -> new MyVideosItem(mediaContent))
                                    .collect(Collectors.toList());

                            // Example: the first response has 0 items and reloadData is false, so
                            // the flag becomes true and onComplete runs again with a new pager. If
                            // that response is also empty, the list simply stays empty.
                            mContinueWatchingAdapter.updateItems(continueWatchingItems);

                            // Reload once when the list comes back empty.
                            if(mediaContents.size() == 0 && !reloadData) {
                                reloadData = true;
                                ContinueWatchingFragment.this.onComplete();
                            }
                        }

                        // The first successful response marks the fragment loaded even if it was
                        // empty, so later failures stop showing error views.
                        if(!isFragmentDataLoaded()) {
                            onFragmentDataLoaded();
                        }
                    }

                    @Override
                    public Context getContext() {
                        // Once the activity is destroyed, the callback gets null instead of a dead
                        // activity.
                        return isActivityDestroyed() ? null : getActivity();
                    }

                    @Override
                    public void onFailure(final Exception e) {
                        super.onFailure(e);

                        // Failures only change the screen before the first successful load. After
                        // that they are silent.
                        if(!isFragmentDataLoaded()) {
                            if (e instanceof SignInRequiredException) {
                                // A sign-in error is handled as an expired session instead of
                                // showing the generic home error.
                                onSessionInvalidated();
                            } else {
                                showAndTrackErrorView(ErrorCode.HOME_SCREEN_ERROR, e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();

                        if(mContinueWatchingAdapter != null) {
                            // The post runs later on the UI thread, so the adapter is checked
                            // again inside it in case onDestroyView cleared it in between.
                            mContinueWatchingRecyclerView.post(() -> { if(mContinueWatchingAdapter != null) { mContinueWatchingAdapter.hideLoader(); } });
                        }
                    }
                });

                // Adds the pager's scroll listener, built for this layout manager, before the
                // first request is made.
                mContinueWatchingRecyclerView.addOnScrollListener(mContinueWatchingPagination.getScrollListener(mContinueWatchingRecyclerView.getLayoutManager()));
                mContinueWatchingPagination.begin();
            }
        } else {
            // With the activity gone no request is made. The fragment is only marked loaded, so
            // onPause will not start another load.
            onFragmentDataLoaded();
        }
    }

    @Override
    protected final void onFragmentDataLoaded() {
        showContentView();
        // The flag is set after the content view is shown, and isFragmentDataLoaded gates the
        // pause-time reload and the error handling above.
        setIsFragmentDataLoaded(true);
    }

    @Override
    public final void onItemSelected(final MyVideosItem myVideosItem) {
        // Every selection goes to the host activity. Only video-content items are also recorded as
        // the last video clicked.
        mHomeActivityContinueWatchingListener.onMyVideosItemSelected(myVideosItem);

        if (myVideosItem.getItem() instanceof IVideoContentModel){
            setLastVideoClicked((IVideoContentModel) myVideosItem.getItem());
        }
    }

    @Override
    public final void onPlayVideo(Video mVideo) {
        // Forwards the info button's video to the host activity, which opens its info page.
        mHomeActivityContinueWatchingListener.onVideoInfoSelected(mVideo);
    }
}
