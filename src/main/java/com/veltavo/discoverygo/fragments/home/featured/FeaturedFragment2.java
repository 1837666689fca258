package com.veltavo.discoverygo.fragments.home.featured;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltavo.discoverygo.adapters.HomeFeaturedAdapter;
import com.veltavo.discoverygo.adapters.pagers.FeaturedItemsPagerAdapter;
import com.veltavo.discoverygo.controls.pagination.BasePager;
import com.veltavo.discoverygo.controls.pagination.FeaturedPager;
import com.veltavo.discoverygo.enums.DeviceType;
import com.veltavo.discoverygo.enums.ErrorCode;
import com.veltavo.discoverygo.interfaces.callbacks.content.FeaturedItemListener;
import com.veltavo.discoverygo.base.DefaultCallback;
import com.veltavo.discoverygo.base.SimpleCallback;
import com.veltavo.discoverygo.listeners.FeaturedListener;
import com.veltavo.discoverygo.listeners.MarkerListener;
import com.veltavo.discoverygo.models.api.Featured;
import com.veltavo.discoverygo.models.api.FeaturedItem;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.scigo.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fragment for displaying the Featured collection.
 */
public final class FeaturedFragment2 extends BaseFeaturedFragment implements SimpleCallback, FeaturedListener, MarkerListener {

    /**
     * Computed from the runtime class and used in error messages such as the missing-arguments
     * case in onCreate.
     */
    private String TAG = TagUtils.getTag(getClass());

    // Constants
    // --------------------------------------------------

    /** Key for featured collection. */
    public static final String BUNDLE_FEATURED = "featured";

    /** Minimum number of items in featured collection. */
    private static final int MIN_FEATURED_ITEMS = 1;

    /**
     * Time interval for auto advancing to the next {@link FeaturedItem}.
     */
    private static final long AUTO_ADVANCE_TIMER_INTERVAL = 5000;

    // Views
    // --------------------------------------------------

    /**
     * {@link ViewPager} used to hold featured items.
     */
    private ViewPager mFeaturedViewPager;

    // Adapters
    // --------------------------------------------------

    /**
     * Adapter holding the list of featured items.
     */
    private HomeFeaturedAdapter mHomeFeaturedAdapter;

    /**
     * Backs the ViewPager on both tablet and phone layouts. mHomeFeaturedAdapter is never assigned
     * in this class, so its branches only run if it is set elsewhere.
     */
    private FeaturedItemsPagerAdapter mFeaturedPagerAdapter;

    // Paging
    // --------------------------------------------------

    private BasePager mFeaturedPagination;

    // Embedded Data
    // --------------------------------------------------

    private Featured mFeatured;

    /**
     * Snapshot of the items currently shown. onComplete resets it to the embedded first page, and
     * onPause refreshes it from the adapter that is present.
     */
    private List<FeaturedItem> mFeaturedItems;

    // Listeners
    // --------------------------------------------------

    /**
     * Listener for featured item selection.
     */
    private FeaturedItemListener mHomeActivityFeaturedListener;

    // Auto Advance
    // --------------------------------------------------

    private boolean autoAdvanceEnabled = true;

    /**
     * Created and used on the main thread in startAutoAdvance, so timer ticks from the background
     * thread are delivered back to the UI thread as messages.
     */
    private Handler autoAdvanceHandler;

    private Timer autoAdvanceTimer;

    private TimerTask autoAdvanceTimerTask;

    /**
     * Enables or disables auto advance, starting or stopping it when the value changes.
     */
    private void setAutoAdvanceEnabled(final boolean enabled) {
        // Acts only on real changes, so repeated IDLE or DRAGGING states do not restart the timer
        // and reset its 5-second countdown.
        if(autoAdvanceEnabled != enabled) {
            autoAdvanceEnabled = enabled;
            if(autoAdvanceEnabled) {
                startAutoAdvance();
            } else {
                stopAutoAdvance();
            }
        }
    }

    // Lifecycle
    // --------------------------------------------------

    /**
     * Called when this {@link Fragment} is first attached to an {@link android.app.Activity},
     * allowing the {@link android.app.Activity} to register itself as an event listener.
     */
    @Override
    public final void onAttach(final Context context) {
        // The context must implement FeaturedItemListener, because item clicks are forwarded
        // without a null check.
        super.onAttach(context);
        try {
            mHomeActivityFeaturedListener = (FeaturedItemListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement IHomeActivityFeaturedListener");
        }
    }

    /**
     * Called when this {@link Fragment} is detached from its current {@link android.app.Activity}.
     */
    @Override
    public final void onDetach() {
        mHomeActivityFeaturedListener = null;

        super.onDetach();
    }

    @Override
    protected final View onCreateDelegateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_home_tab_featuredpage_featured, container, false);

        // On tablets the pager is found under rv_featured; the two lines after the null check
        // compute a value and build a layout manager that are then discarded.
        if(getDeviceForm(getActivity()) == DeviceType.Tablet) {
            mFeaturedViewPager = (ViewPager) rootView.findViewById(R.id.rv_featured);
            if(mFeaturedViewPager != null) {
                getActivity().getResources().getDimensionPixelSize(R.dimen.shows_az_divider_space);
                new LinearLayoutManager(getActivity()).setOrientation(LinearLayoutManager.HORIZONTAL);
                mFeaturedPagerAdapter = new FeaturedItemsPagerAdapter(getChildFragmentManager());
                mFeaturedViewPager.setAdapter(mFeaturedPagerAdapter);
                CirclePageIndicator circlePageIndicator = (CirclePageIndicator)rootView.findViewById(R.id.indicator_circles);
                // The indicator becomes visible only when the embedded collection has at least 2
                // items; this reads mFeatured, so onCreate must have set it.
                updateIndicatorVisibility(circlePageIndicator);
                circlePageIndicator.setViewPager(mFeaturedViewPager);
                mFeaturedViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    private static final int VISIBLE_THRESHOLD = 1;

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Reaching the last page asks the pager for the next page. With 3 items,
                        // selecting position 2 triggers loadNextUrl.
                        if (position >= mFeaturedPagerAdapter.getCount() - 1) {
                            getFeaturedPagination().loadNextUrl();
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        // if state == 1, the pager is swiping
                        // if state == 0, the user is not interacting with the pager
                        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                            // Stop auto advance while user is interacting with the page.
                            setAutoAdvanceEnabled(false);
                        } else if(state == ViewPager.SCROLL_STATE_IDLE) {
                            // Start auto advance while user is idle.
                            setAutoAdvanceEnabled(true);
                        }
                    }
                });
            }
        } else {
            mFeaturedViewPager = (ViewPager) rootView.findViewById(R.id.vp_featured);

            if(mFeaturedViewPager != null) {
                mFeaturedPagerAdapter = new FeaturedItemsPagerAdapter(getChildFragmentManager());
                mFeaturedViewPager.setAdapter(mFeaturedPagerAdapter);
                CirclePageIndicator circlePageIndicator = (CirclePageIndicator)rootView.findViewById(R.id.indicator_circles);
                updateIndicatorVisibility(circlePageIndicator);
                circlePageIndicator.setViewPager(mFeaturedViewPager);
                mFeaturedViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    private static final int VISIBLE_THRESHOLD = 1;

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Same rule as the tablet branch: selecting the last page requests the
                        // next page.
                        if (position >= mFeaturedPagerAdapter.getCount() - 1) {
                            getFeaturedPagination().loadNextUrl();
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        // if state == 1, the pager is swiping
                        // if state == 0, the user is not interacting with the pager
                        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                            // Stop auto advance while user is interacting with the page.
                            setAutoAdvanceEnabled(false);
                        } else if(state == ViewPager.SCROLL_STATE_IDLE) {
                            // Start auto advance while user is idle.
                            setAutoAdvanceEnabled(true);
                        }
                    }
                });
            }
        }

        return rootView;
    }

    /**
     * Called when this {@link Fragment} is first initialized, allowing specific initialization
     * methods to be called.
     * @param savedInstanceState State of the {@link Fragment} restored by an Android system.
     */
    @Override
    public final void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();

        if(args == null) {
            // Returning without mFeatured leaves it null; onComplete and
            // updateIndicatorVisibility then skip their work.
            showAndTrackErrorView(ErrorCode.FEATURED_COLLECTION_ERROR, "No arguments provided to " + TAG);
            return;
        }

        // Reads the same key as BUNDLE_FEATURED.
        mFeatured = args.getParcelable("featured");

        if(mFeatured == null) {
            showAndTrackErrorView(ErrorCode.FEATURED_COLLECTION_ERROR, "Featured bundle is null");
            return;
        }
    }

    @Override
    public final void onDestroyView() {
        mFeaturedViewPager = null;
        mHomeFeaturedAdapter = null;
        mFeaturedPagerAdapter = null;

        // Cancelling also nulls the pager, so the next getFeaturedPagination call builds a new
        // one.
        cancelFeaturedPagination();
        super.onDestroyView();
    }

    /**
     * Called when this fragment is paused.
     */
    @Override
    public final void onPause() {
        super.onPause();

        // A load that has not finished is abandoned, and onResume starts it again because the
        // loaded flag is still false.
        if(!isFragmentDataLoaded()) {
            // Cancel any pagination if Featured collection data hasn't loaded yet.
            cancelFeaturedPagination();
        } else {
            // Keep the currently loaded items.
            if(mHomeFeaturedAdapter != null) {
                mFeaturedItems = mHomeFeaturedAdapter.getItems();
            }
            else if(mFeaturedPagerAdapter != null) {
                mFeaturedItems = mFeaturedPagerAdapter.mFeaturedItems;
            }
        }

        // The timer is stopped while paused so ticks do not post page changes to a view that is
        // not visible.
        if(autoAdvanceEnabled) {
            stopAutoAdvance();
        }
    }

    /**
     * Called when this fragment resumes and/or becomes visible.
     */
    @Override
    public final void onResume() {
        super.onResume();

        if(!isFragmentDataLoaded()) {
            // Load data if nothing has been loaded yet.
            onComplete();
        }

        if(autoAdvanceEnabled) {
            startAutoAdvance();
        }
    }

    // Handling Response
    // --------------------------------------------------

    /**
     * Cancels and releases the current featured pagination.
     */
    private void cancelFeaturedPagination() {
        if(mFeaturedPagination != null) {
            mFeaturedPagination.cancel();
            mFeaturedPagination = null;
        }
    }

    /**
     * Cancels any ongoing pagination, loads the embedded featured collection into the views
     * and prepares the pagination for loading the next page.
     */
    @Override
    public final void onComplete() {
        cancelFeaturedPagination();
        if(mFeatured == null) return;
        // Resets to the embedded first page; any pages fetched later are appended to the pager
        // adapter only, not to this list.
        mFeaturedItems = mFeatured.getItems();

        if(mHomeFeaturedAdapter != null) {
            mHomeFeaturedAdapter.clearItems();
        }

        // Only the next URL is stored here; further pages are fetched when the user reaches the
        // last item.
        getFeaturedPagination().setNextUrl(mFeatured.getEmbedPagination().getNext());
        showFeaturedItems(mFeaturedItems);
        onFragmentDataLoaded();
    }

    @Override
    protected final void onFragmentDataLoaded() {
        // Ensure that featured collection is valid for use.
        if(mFeaturedItems == null || mFeaturedItems.size() == 0) {
            showAndTrackErrorView(ErrorCode.FEATURED_COLLECTION_ERROR, "Featured items is null or empty");
            return;
        }
        
        if(mFeaturedViewPager != null) {
            // Jumps back to the first item after each load.
            mFeaturedViewPager.setCurrentItem(0, true);
        }

        showContentView();
        setIsFragmentDataLoaded(true);
    }

    // FeaturedListener
    // --------------------------------------------------

    @Override
    public final void onFeaturedItemClicked(final FeaturedItem featuredItem) {
        mHomeActivityFeaturedListener.onFeaturedItemSelected(featuredItem);
    }

    // Paging
    // --------------------------------------------------

    /**
     * Initializes and returns a {@link BasePager} model for paging
     * through partial network requests containing additional featured items.
     * @return The {@link BasePager} model for loading additional featured data.
     */
    private BasePager getFeaturedPagination() {
        if(mFeaturedPagination == null) {
            // Built lazily and reused; each successful page is appended to the adapters through
            // showFeaturedItems.
            mFeaturedPagination = new FeaturedPager(null, new DefaultCallback() {
                @Override
                public void onSuccess(final Object networkObject) {
                    final Featured featured = (Featured) networkObject;
                    super.onSuccess(featured);
                    showFeaturedItems(featured.getItems());
                }

                @Override
                public void onFailure(final Exception e) {
                    super.onFailure(e);

                    // Failures of later pages are ignored once the first page has been shown.
                    if(!isFragmentDataLoaded()) {
                        showAndTrackErrorView(ErrorCode.FEATURED_COLLECTION_ERROR, e.getMessage());
                    }
                }

                @Override
                public void onComplete() {
                    super.onComplete();

                    if(mHomeFeaturedAdapter != null) {
                        mHomeFeaturedAdapter.hideLoader();
                    }
                }

                @Override
                public Context getContext() {
                    // Returning null once the activity is destroyed prevents the pager from using
                    // a dead context.
                    return isActivityDestroyed() ? null : getActivity();
                }
            });
        }

        return mFeaturedPagination;
    }

    /**
     * Appends the given featured items to {@link #mHomeFeaturedAdapter} and
     * {@link #mFeaturedPagerAdapter}, if present.
     * @param featuredItems The {@link List} of {@link FeaturedItem}s to display.
     */
    private void showFeaturedItems(final List<FeaturedItem> featuredItems) {
        // Empty or null pages are ignored, so notifyDataSetChanged runs only when items were
        // added.
        if(featuredItems == null || featuredItems.size() <= 0) return;

        if(mHomeFeaturedAdapter != null) {
            mHomeFeaturedAdapter.appendItems(featuredItems);
        }

        if(mFeaturedPagerAdapter != null) {
            if(mFeaturedPagerAdapter.mFeaturedItems == null) {
                // Copied into a new ArrayList so that addAll on later pages never modifies the
                // list owned by mFeatured.
                mFeaturedPagerAdapter.mFeaturedItems = new ArrayList<>(featuredItems);
            } else {
                mFeaturedPagerAdapter.mFeaturedItems.addAll(featuredItems);
            }
            mFeaturedPagerAdapter.notifyDataSetChanged();
        }
    }

    // Auto Advance
    // --------------------------------------------------

    private void startAutoAdvance() {
        // Any previous timer is stopped first, so at most one timer and one handler exist at a
        // time.
        stopAutoAdvance();
        final Handler handler = autoAdvanceHandler = new Handler()
        {
            @Override
            public void handleMessage(final Message msg) {
                // getCount() must be positive before it is used as the modulus below.
                // A tick sent just before stopAutoAdvance can arrive after onDestroyView.
                if(mFeaturedViewPager != null && mFeaturedViewPager.getAdapter().getCount() > 0)
                {
                    int position = mFeaturedViewPager.getCurrentItem();
                    // Wraps around at the end of the list. With 4 items, position 3 advances to (3
                    // + 1) % 4 = 0.
                    position = (position + 1) % mFeaturedViewPager.getAdapter().getCount();
                    mFeaturedViewPager.setCurrentItem(position, true);
                }
            }
        };

        autoAdvanceTimerTask = new TimerTask() {
            /** Message code for auto advancing the featured view pager. */
            private static final int MESSAGE_READ = 1;

            @Override
            public void run() {
                final Message message = handler.obtainMessage(MESSAGE_READ);
                message.sendToTarget();
            }
        };

        autoAdvanceTimer = new Timer();
        // First tick fires 5000 ms after start, then every 5000 ms.
        autoAdvanceTimer.scheduleAtFixedRate(autoAdvanceTimerTask, AUTO_ADVANCE_TIMER_INTERVAL, AUTO_ADVANCE_TIMER_INTERVAL);
    }

    private void stopAutoAdvance() {
        if(autoAdvanceHandler != null) {
            // Clearing queued messages keeps a tick that was already posted from advancing the
            // pager after the stop.
            autoAdvanceHandler.removeCallbacksAndMessages(null);
            autoAdvanceHandler = null;
        }
        if(autoAdvanceTimerTask != null) {
            autoAdvanceTimerTask.cancel();
            autoAdvanceTimerTask = null;
        }
        if(autoAdvanceTimer != null) {
            autoAdvanceTimer.cancel();
            autoAdvanceTimer = null;
        }
    }

    private void updateIndicatorVisibility(CirclePageIndicator indicator) {
        // With 0 or 1 items the indicator is left in its layout default.
        if(this.mFeatured == null || this.mFeatured.getItems() == null || this.mFeatured.getItems().size() <= 1) return;
        indicator.setVisibility(View.VISIBLE);
    }
}
