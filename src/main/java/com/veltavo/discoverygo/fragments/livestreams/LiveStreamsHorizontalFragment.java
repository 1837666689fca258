package com.veltavo.discoverygo.fragments.livestreams;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.veltavo.discoverygo.adapters.LiveStreamsAdapter;
import com.veltavo.discoverygo.enums.ErrorCode;
import com.veltavo.discoverygo.player.PlayerCallback;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.discoverygo.models.api.LiveStream;
import com.veltavo.scigo.R;

/**
 * Fragment which displays the list of "Live Streams" in a horizontal format.
 * <p/>
 * This fragment displays a paginated list of live streams and loads all its data through pagination.
 */
public final class LiveStreamsHorizontalFragment extends LiveStreamsBaseFragment {

    /**
     * Bundle identifier for the Now Playing live stream.
     **/
    public static final String NOW_PLAYING_LIVE_STREAM = "now_playing_live_stream";
    /**
     * Simple ClassName
     */
    private String TAG = TagUtils.getTag(getClass());

    /**
     * Listener on the Activity which is notified when the user touches
     * the "Live Streams" horizontal scroll list.
     */
    private PlayerCallback mLiveStreamsFragmentTouchListener;

    /**
     * LiveStream instance bundled with the Fragment to know which live stream is currently "Now Playing".
     */
    private LiveStream mNowPlayingLiveStream;

    /**
     * Default static getter for this fragment
     *
     * @param nowPlayingLiveStream LiveStream model instance that contains the current "Now Playing" video information to bundle into
     *                             the fragment as arguments.
     *
     * @return LiveStreams Fragment
     *
     * @see LiveStream
     */
    public static LiveStreamsHorizontalFragment newInstance(final LiveStream nowPlayingLiveStream) {
        // Arguments are used instead of a constructor parameter so the stream survives fragment
        // re-creation.
        LiveStreamsHorizontalFragment fragment = new LiveStreamsHorizontalFragment();
        Bundle args = new Bundle();

        // Bundle the whole LiveStream instance
        args.putParcelable(NOW_PLAYING_LIVE_STREAM, nowPlayingLiveStream);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        // Call the parent first
        super.onCreate(savedInstanceState);

        // Validate any args passed in and assign to member variable
        Bundle args = getArguments();
        // The error is only shown; creation continues and mNowPlayingLiveStream stays null.
        if (args == null) {
            // Show error screen as arguments shouldn't be empty
            showAndTrackErrorView(ErrorCode.SHOWS_ERROR,
                    "No arguments provided to " + TAG);
        } else {

            // Read the now playing LiveStream instance from the args
            mNowPlayingLiveStream = args.getParcelable(NOW_PLAYING_LIVE_STREAM);

            if (mNowPlayingLiveStream == null) {
                // Show error screen as now playing live stream object is empty
                showAndTrackErrorView(ErrorCode.LIVESTREAM_ERROR,
                        "Now Playing Live Stream bundle is null or empty");
            }
        }
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        // Set the live stream fragment touch listener reference
        try {
            mLiveStreamsFragmentTouchListener = (PlayerCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ILiveStreamsFragmentTouchListener");
        }
    }

    @Override
    protected View onCreateDelegateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState) {
        // Use LiveStream parents onCreateView to build the recyclerView and adapter.
        View rootView = super.onCreateDelegateView(inflater, container, savedInstanceState);

        // Set after the base view is built, because the adapter is created inside
        // super.onCreateDelegateView.
        mLiveStreamsAdapter.mNowPlayingLiveStream = mNowPlayingLiveStream;

        // Report touch down/up events on the list to the listener without consuming them
        mLiveStreamsRecyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(final RecyclerView recyclerView, final MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Returning false below leaves the touch to normal scrolling and clicks; the
                    // listener is only told.
                    mLiveStreamsFragmentTouchListener.onLiveStreamsTouchDown();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mLiveStreamsFragmentTouchListener.onLiveStreamsTouchUp();
                }
                return false;
            }
        });

        // Listen to when the layout has been set within the view
        mLiveStreamsRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            /**
             * Flag which can detect when the RecyclerView has been scrolled to its initial position.
             */
            boolean isListScrollPositionInitialized = false;

            @Override
            public void onLayoutChange(final View v, final int left, final int top, final int right, final int bottom,
                    final int oldLeft, final int oldTop, final int oldRight, final int oldBottom) {

                // Layouts happen often, so the flag stops further scroll requests once the initial
                // scroll succeeds.
                if (!isListScrollPositionInitialized && mLiveStreamsAdapter.getDataCount() > 0) {
                    // Posted so the scroll runs after the current layout pass completes.
                    mLiveStreamsRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Scroll once to the now playing position
                            int pos = mLiveStreamsAdapter.getNowPlayingPosition();
                            // A position of 0 is already visible, so the flag stays false and the
                            // check repeats on the next layout.
                            if (pos > 0) {
                                isListScrollPositionInitialized = true;

                                // The view may be destroyed before the posted runnable runs, which
                                // nulls this field.
                                if (mLiveStreamsRecyclerView != null) {
                                    mLiveStreamsRecyclerView.scrollToPosition(pos);
                                }
                            }
                        }
                    });
                }
            }
        });

        return rootView;
    }

    @Override
    public int getLayoutResource() {
        // Return the horizontal target
        return R.layout.fragment_horizontal_livestream;
    }

    @Override
    public int getOrientation() {
        // Return the horizontal oritentation
        return LiveStreamsAdapter.Orientation.HORIZONTAL;
    }
}
