package com.veltavo.discoverygo.fragments.livestreams;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltavo.discoverygo.adapters.LiveStreamsAdapter;
import com.veltavo.discoverygo.base.DefaultCallback;
import com.veltavo.discoverygo.base.SimpleCallback;
import com.veltavo.discoverygo.callbacks.LiveStreamListener;
import com.veltavo.discoverygo.controls.api.SignInRequiredException;
import com.veltavo.discoverygo.controls.pagination.BasePager;
import com.veltavo.discoverygo.controls.pagination.LiveStreamPager;
import com.veltavo.discoverygo.controls.spacing.RightSpaceDecoration;
import com.veltavo.discoverygo.controls.spacing.VerticalDividerDecoration;
import com.veltavo.discoverygo.enums.ErrorCode;
import com.veltavo.discoverygo.fragments.BaseDiscoveryFragment;
import com.veltavo.discoverygo.listeners.LiveStreamSelectListener;
import com.veltavo.discoverygo.loaders.FrontDoorLoader;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.discoverygo.models.api.LiveStream;
import com.veltavo.discoverygo.models.api.enums.RelEnum;
import com.veltavo.scigo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment to extend which provides live streams lists from the paginated feed results.
 * <p/>
 * This fragment displays a paginated list of live streams and loads all its data through pagination.
 */
public abstract class LiveStreamsBaseFragment extends BaseDiscoveryFragment implements SimpleCallback,
        LiveStreamSelectListener {

    /**
     * Live streams loaded so far.
     */
    List<LiveStream> mLiveStreams;

    /**
     * RecyclerView displaying the live streams list.
     */
    protected RecyclerView mLiveStreamsRecyclerView;

    /**
     * LiveStreams adapter powering the RecyclerView list.
     */
    protected LiveStreamsAdapter mLiveStreamsAdapter;
    /**
     * Never read in this class; subclasses declare their own TAG.
     */
    private String TAG = TagUtils.getTag(getClass());
    /**
     * Listener on the Activity to pass the selected live stream back.
     */
    private LiveStreamListener mLiveStreamsActivityListener;
    /**
     * Paginaton class instance for the live streams list.
     */
    private BasePager mLiveStreamsPagination;

    public LiveStreamsBaseFragment() {
        super();
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        // Make sure the Listener has been set to avoid NPEs.
        try {
            mLiveStreamsActivityListener = (LiveStreamListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ILiveStreamsActivityListener");
        }
    }

    @Override
    public void onDetach() {
        // Cleared so a stray selection after detach cannot reach a dead activity; selectLiveStream
        // would then throw on null.
        mLiveStreamsActivityListener = null;
        super.onDetach();
    }

    @Override
    protected View onCreateDelegateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState) {

        View view = inflater.inflate(getLayoutResource(), container, false);

        // The same pixel size feeds both decorations, giving equal spacing whichever orientation
        // is used.
        int itemMargin = getActivity().getResources().getDimensionPixelSize(R.dimen.livestream_divider_space);

        // Start building the live streams RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(getOrientation() == LiveStreamsAdapter.Orientation.VERTICAL
                ? LinearLayoutManager.VERTICAL
                : LinearLayoutManager.HORIZONTAL);
        mLiveStreamsRecyclerView = (RecyclerView) view.findViewById(R.id.rv_livestreams);

        // Disable change animations on item updates
        RecyclerView.ItemAnimator animator = mLiveStreamsRecyclerView.getItemAnimator();
        // The default animator is a SimpleItemAnimator; turning off change animations stops items
        // flickering when they are rebound.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        mLiveStreamsRecyclerView.setLayoutManager(layoutManager);

        // Spacing decorator for the live streams list
        RecyclerView.ItemDecoration itemDecoration
                = getOrientation() == LiveStreamsAdapter.Orientation.VERTICAL
                ? new VerticalDividerDecoration(getActivity(), itemMargin)
                : new RightSpaceDecoration(itemMargin);
        mLiveStreamsRecyclerView.addItemDecoration(itemDecoration);

        // Initialize the live streams adapter with the list orientation.
        mLiveStreamsAdapter = new LiveStreamsAdapter(getOrientation(), this);

        mLiveStreamsRecyclerView.setAdapter(mLiveStreamsAdapter);

        if (mLiveStreamsAdapter != null) {
            // Restores items saved in onPause after the view is re-created; on the first pass
            // mLiveStreams is null and nothing is appended.
            updateAdapterData(mLiveStreams);
        }

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // An unfinished load is cancelled; a finished list is snapshotted so it can be reattached
        // when the view returns.
        if (!isFragmentDataLoaded()) {
            cancelPagination();
        } else {
            if (mLiveStreamsAdapter != null) {
                mLiveStreams = mLiveStreamsAdapter.getItems();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!isFragmentDataLoaded()) {
            // Any resume without loaded data starts a full reload from the first page.
            onComplete();
        }
    }

    @Override
    public void onDestroyView() {
        /** Cleanup resources for proper GC */
        mLiveStreamsRecyclerView = null;
        // Pagination holds a scroll listener tied to the old RecyclerView, so it must be dropped
        // together with the view.
        cancelPagination();

        super.onDestroyView();
    }

    /**
     * Cleanup the pagination class regardless if it cancels loading or not.
     */
    private void cancelPagination() {
        if (mLiveStreamsPagination != null) {
            mLiveStreamsPagination.cancel();
            mLiveStreamsPagination = null;
        }
    }

    @Override
    public final void onComplete() {

        // Cancelling first guarantees the null check below always builds a fresh pager, so every
        // call restarts from the first page.
        cancelPagination();

        // Show the loading spinner as a full reload is to be done.
        showLoaderView();

        // Cleared before the request so the first successful page takes the isFragmentDataLoaded
        // branch in onSuccess.
        setIsFragmentDataLoaded(false);

        // Initialize live streams array
        mLiveStreams = new ArrayList<>();

        // Live streams adapter is null when the fragment view is destroyed
        if (mLiveStreamsAdapter != null) {
            mLiveStreamsAdapter.clearItems();
        }

        if (mLiveStreamsPagination == null) {
            // Initialize live streams list
            mLiveStreamsPagination = new LiveStreamPager(FrontDoorLoader.getInstance().getLink(RelEnum.LIVESTREAMS),
                    new DefaultCallback<LiveStream>() {
                        @Override
                        public final void onSuccess(final List<LiveStream> modelList) {
                            super.onSuccess(modelList);
                            updateAdapterData(modelList);
                            // Only the first page decides between content and error; later pages
                            // are just appended.
                            if (!isFragmentDataLoaded()) {
                                mLiveStreams = modelList;
                                onFragmentDataLoaded();
                            }
                        }

                        @Override
                        public final void onFailure(final Exception e) {
                            super.onFailure(e);

                            // Errors on later pages are ignored so a loaded list is not replaced
                            // by the error view.
                            if (!isFragmentDataLoaded()) {
                                if (e instanceof SignInRequiredException) {
                                    onSessionInvalidated();
                                } else {
                                    showAndTrackErrorView(ErrorCode.LIVESTREAM_ERROR, e.getMessage());
                                }
                            }
                        }

                        @Override
                        public final void onComplete() {
                            super.onComplete();
                            // Hide the adapter's loading item.
                            if (mLiveStreamsAdapter != null) {
                                mLiveStreamsAdapter.hideLoader();
                            }
                        }

                        @Override
                        public final Context getContext() {
                            // Return the activity instance.
                            return isActivityDestroyed() ? null : getActivity();
                        }
                    });
            // getLayoutManager() needs the RecyclerView, so onComplete must not run between
            // onDestroyView and the next view creation.
            mLiveStreamsRecyclerView.addOnScrollListener(
                    mLiveStreamsPagination.getScrollListener(mLiveStreamsRecyclerView.getLayoutManager()));
        }

        // Fire off pagination request for live streams
        mLiveStreamsPagination.begin();
    }

    /**
     * The live streams have been loaded. Show the content if any are available, otherwise show the error view.
     */
    @Override
    protected void onFragmentDataLoaded() {
        // An empty first page counts as a failure, so the loaded flag stays false and the next
        // resume retries.
        if (mLiveStreams != null && mLiveStreams.size() != 0) {
            // show content to the user
            showContentView();

            setIsFragmentDataLoaded(true);
        } else {
            // Show the error view
            showAndTrackErrorView(ErrorCode.LIVESTREAM_ERROR, "Live Streams is null or empty");
        }
    }

    @Override
    public final void onLiveStreamSelected(final LiveStream liveStream) {
        // Pass the selected live stream on to the activity.
        mLiveStreamsActivityListener.onLiveStreamSelected(liveStream);
    }

    /**
     * Update the adapter with the latest model list result by the pagination class.
     */
    private void updateAdapterData(final List<LiveStream> liveStreamList) {
        // Empty or null pages are skipped, so the adapter never receives a no-op append.
        if (mLiveStreamsAdapter != null && liveStreamList != null && liveStreamList.size() > 0) {
            mLiveStreamsAdapter.appendItems(liveStreamList);
        }
    }

    /**
     * Retrieve the layout resource target that extending classes should return.
     *
     * @return Layout resource target to use when inflating fragment view.
     */
    @LayoutRes
    public abstract int getLayoutResource();

    /**
     * Retrieve the orientation target that extending classes should return.
     *
     * @return VERTICAL or HORIZONTAL list orientation.
     * @see LiveStreamsAdapter.Orientation
     */
    public abstract int getOrientation();
}
