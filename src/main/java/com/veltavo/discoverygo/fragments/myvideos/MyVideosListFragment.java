/*
 * Base fragment for a paged list of videos and shows. It builds a vertical RecyclerView around a
 * MyVideosAdapter, starts paging through the subclass's createPagination, and switches between an
 * empty-state container and the list as pages arrive. The _isLoading flag is shared by
 * loadNextPage, the callback from createDataCallback and resetPagination, so a new load is begun
 * only when none is running. Pausing, hiding and destroying the view cancel and drop the pager,
 * while resuming or becoming visible starts loading again. Taps from the adapter are forwarded to
 * the ShowVideoToggleListener given through setFragmentListener.
 */
package com.veltavo.discoverygo.fragments.myvideos;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.veltavo.discoverygo.adapters.MyVideosAdapter;
import com.veltavo.discoverygo.enums.DeviceType;
import com.veltavo.discoverygo.enums.ErrorCode;
import com.veltavo.discoverygo.base.DefaultCallback;
import com.veltavo.discoverygo.base.SimpleCallback;
import com.veltavo.discoverygo.controls.api.SignInRequiredException;
import com.veltavo.discoverygo.controls.pagination.BasePager;
import com.veltavo.discoverygo.controls.spacing.BottomGapDecoration;
import com.veltavo.discoverygo.fragments.BaseDiscoveryFragment;
import com.veltavo.discoverygo.listeners.ShowVideoSelectListener;
import com.veltavo.discoverygo.listeners.ShowVideoToggleListener;
import com.veltavo.discoverygo.models.api.Show;
import com.veltavo.discoverygo.models.api.Video;
import com.veltavo.discoverygo.models.myvideos.enums.MyVideosTypeEnum;
import com.veltavo.discoverygo.util.DeviceFormUtils;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.discoverygo.async.AuthManager;
import com.veltavo.models.interfaces.api.IMediaContent;
import com.veltavo.network.EndpointProvider;
import com.veltavo.scigo.R;

import java.util.List;

public abstract class MyVideosListFragment extends BaseDiscoveryFragment implements SimpleCallback, ShowVideoSelectListener
{
    /**
     * getClass runs per instance, so the tag names the concrete subclass.
     */
    protected String TAG = TagUtils.getTag(getClass());

    /**
     * Current pager, or null when none is active; subclasses create or reuse it in
     * createPagination, and resetPagination cancels and clears it.
     */
    protected BasePager mMyItemsPagination;
    protected MyVideosAdapter mMyVideosVideoAdapter;
    protected LinearLayout mMyVideosContainer;
    protected RelativeLayout mEmptyVideosContainer;
    protected RecyclerView mVideoRecyclerView;
    protected ShowVideoToggleListener mMyVideosFragmentListener;
    protected EndpointProvider mScheduler;

    /**
     * Set by subclasses in createPagination and cleared by every callback outcome, by
     * onFragmentDataLoaded and by resetPagination; loadNextPage does nothing while it is true.
     */
    boolean _isLoading = false;

    @Override
    protected View onCreateDelegateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(getLayoutId(), container, false);

        mVideoRecyclerView = (RecyclerView) view.findViewById(R.id.rv_videos);

        RecyclerView.ItemAnimator animator = mVideoRecyclerView.getItemAnimator();

        // With change animations off, updated rows redraw in place instead of crossfading.
        if (animator instanceof SimpleItemAnimator)
        {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        mMyVideosContainer = (LinearLayout) view.findViewById(R.id.container_videos);
        mEmptyVideosContainer = (RelativeLayout) view.findViewById(R.id.container_empty_videos);

        // The adapter reports taps back to this fragment through ShowVideoSelectListener.
        mMyVideosVideoAdapter = new MyVideosAdapter(getDeviceForm(inflater.getContext()), getVideoType(), this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        int dividerPadding = getActivity().getResources().getDimensionPixelSize(R.dimen.row_myvideos_divider_height);

        mVideoRecyclerView.setLayoutManager(layoutManager);
        mVideoRecyclerView.setAdapter(mMyVideosVideoAdapter);
        // Each row gets a bottom gap of the divider height dimension.
        mVideoRecyclerView.addItemDecoration(new BottomGapDecoration(dividerPadding));

        return view;
    }

    @Override
    public void onDestroyView()
    {
        // View and adapter are released with the view, which is why later callbacks test the
        // adapter for null before using it.
        mVideoRecyclerView = null;
        mMyVideosVideoAdapter = null;

        // Cancelling here stops pages arriving for a view that is gone, and clearing _isLoading
        // lets the next view start loading.
        resetPagination();

        super.onDestroyView();
    }

    @Override
    public void onDetach()
    {
        // The listener is dropped on detach only on phones; on other device types it is kept.
        if (DeviceFormUtils.getDeviceType(getActivity()) == DeviceType.Phone)
        {
            mMyVideosFragmentListener = null;
        }

        super.onDetach();
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // A load still in flight is cancelled on pause; onResume starts a new one.
        if (_isLoading)
        {
            resetPagination();
        }
    }

    @Override
    public void onResume()
    {
        if (getView() != null)
        {
            super.onResume();

            // With nothing loaded and no signed-in user, onComplete empties the list and schedules
            // a reload; otherwise loading continues and the visible rows are rebound.
            if (!isFragmentDataLoaded() && !AuthManager.getInstance().isAuthenticated())
            {
                onComplete();
            }
            else
            {
                loadNextPage();
                if (mMyVideosVideoAdapter != null)
                {
                    mMyVideosVideoAdapter.notifyVisibleItemsChanged(mVideoRecyclerView);
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

        // Becoming visible loads only once the view exists; becoming hidden cancels any pager.
        if (isVisibleToUser && getView() != null)
        {
            loadNextPage();
        }
        else if (!isVisibleToUser)
        {
            resetPagination();
        }
    }

    /**
     * With no pager this only clears the loading flag.
     */
    private void resetPagination()
    {
        if (mMyItemsPagination != null)
        {
            mMyItemsPagination.cancel();
            mMyItemsPagination = null;
        }

        _isLoading = false;
    }

    /**
     * Full refresh: it cancels loading, shows the loader and marks data as not loaded, so the next
     * successful page runs onFragmentDataLoaded again, then empties the adapter.
     */
    @Override
    public final void onComplete()
    {
        if (_isLoading)
        {
            resetPagination();
        }

        showLoaderView();
        setIsFragmentDataLoaded(false);

        if (mMyVideosVideoAdapter != null)
        {
            mMyVideosVideoAdapter.clearItems();
        }

        // Reload once the loader animation has had time to run, as long as the view still exists
        // (as in onResume and setUserVisibleHint)
        int delay = getResources().getInteger(R.integer.animation_medium) + 10;
        // If animation_medium is 300, the reload is posted 310 ms after this call.
        new Handler(Looper.getMainLooper()).postDelayed(() ->
        {
            if (getView() != null)
            {
                loadNextPage();
            }
        }, delay);
    }

    /**
     * Does nothing while a page is loading. When the activity is destroyed it skips paging and
     * just marks the fragment as loaded; otherwise begin starts the pager the subclass returns,
     * whether new or reused.
     */
    protected void loadNextPage()
    {
        if (!_isLoading)
        {
            if (!isActivityDestroyed())
            {
                createPagination().begin();
            }
            else
            {
                onFragmentDataLoaded();
            }
        }
    }

    @Override
    public final void onVideoSelected(Video item)
    {
        mMyVideosFragmentListener.onVideoSelected(item);
        setLastVideoClicked(item);
    }

    @Override
    public final void onVideoResumeSelected(Video item)
    {
        // A resume tap is routed to onVideoDetailsSelected rather than onVideoSelected, but is
        // still recorded as the last clicked video.
        mMyVideosFragmentListener.onVideoDetailsSelected(item);
        setLastVideoClicked(item);
    }

    @Override
    public final void onShowSelected(Show item)
    {
        mMyVideosFragmentListener.onShowSelected(item);
    }

    /**
     * Callback handed to pagers; success, failure and completion each clear _isLoading so
     * loadNextPage can begin again.
     */
    @NonNull
    protected final DefaultCallback<IMediaContent> createDataCallback()
    {
        return new DefaultCallback<IMediaContent>()
        {
            @Override
            public final void onSuccess(List<IMediaContent> items)
            {
                _isLoading = false;

                super.onSuccess(items);

                // The subclass puts the page into the adapter before the empty state is recomputed
                // below.
                MyVideosListFragment.this.onItemsLoaded(items);

                // Only the first successful page switches from the loader to the content view.
                if (!isFragmentDataLoaded())
                {
                    onFragmentDataLoaded();
                }

                updateEmptyState();
            }

            @Override
            public final Context getContext()
            {
                return isActivityDestroyed() ? null : getActivity();
            }

            @Override
            public final void onFailure(Exception exception)
            {
                _isLoading = false;

                super.onFailure(exception);

                // Failures after data has loaded are not shown. On the first load a
                // SignInRequiredException invalidates the session, and any other failure shows the
                // home-screen error view with the exception message.
                if (!isFragmentDataLoaded())
                {
                    if (exception instanceof SignInRequiredException)
                    {
                        onSessionInvalidated();
                    }
                    else
                    {
                        showAndTrackErrorView(ErrorCode.HOME_SCREEN_ERROR, exception.getMessage());
                    }
                }
            }

            @Override
            public final void onComplete()
            {
                _isLoading = false;
                super.onComplete();

                if (mMyVideosVideoAdapter != null)
                {
                    // hideLoader runs later on the view's queue, so the adapter is checked
                    // again there.
                    mVideoRecyclerView.post(() -> {
                        if (mMyVideosVideoAdapter != null)
                        {
                            mMyVideosVideoAdapter.hideLoader();
                        }
                    });
                }
            }
        };
    }

    @Override
    protected void onFragmentDataLoaded()
    {
        // Also reached from loadNextPage when the activity is destroyed, so it clears _isLoading
        // itself.
        _isLoading = false;
        showContentView();
        setIsFragmentDataLoaded(true);
        updateEmptyState();
    }

    protected final void setFragmentListener(ShowVideoToggleListener listener)
    {
        mMyVideosFragmentListener = listener;
    }

    protected final void updateEmptyState()
    {
        // A null adapter or zero items shows the empty container; for example, a first page of
        // zero items leaves getDataCount at 0 and hides the list.
        if (mMyVideosVideoAdapter != null && mMyVideosVideoAdapter.getDataCount() > 0)
        {
            mEmptyVideosContainer.setVisibility(View.GONE);
            mMyVideosContainer.setVisibility(View.VISIBLE);
        }
        else
        {
            mEmptyVideosContainer.setVisibility(View.VISIBLE);
            mMyVideosContainer.setVisibility(View.GONE);
        }

        // A page that arrives after onDestroyView finds no adapter.
        if (mMyVideosVideoAdapter != null)
        {
            mMyVideosVideoAdapter.hideLoader();
        }
    }

    protected abstract int getLayoutId();

    protected abstract MyVideosTypeEnum getVideoType();

    /**
     * Receives each successful page; implementations add the items to the adapter.
     */
    protected abstract void onItemsLoaded(List<IMediaContent> items);

    /**
     * Called by loadNextPage, which calls begin on the result at once; the pager should report
     * through createDataCallback.
     */
    protected abstract BasePager createPagination();
}
