/*
 * Shows a first-use overlay that moves a cast icon holder so the icon's centre sits on a screen
 * point passed in the arguments, then fades out and, on success, tells the hosting activity.
 * newInstance stores the point, and onResume calls showShowcase until the fragment is marked
 * loaded. A runnable posted to the icon measures it after layout and either places the holder or
 * closes unsuccessfully. Pressing OK, or the cast manager reporting a connection, closes
 * successfully; the cast consumer is replaced on each show and removed in onDestroyView.
 */
package com.veltavo.discoverygo.chromecast;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.MediaRouteButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltavo.discoverygo.util.DeviceFormUtils;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.discoverygo.fragments.BaseDiscoveryFragment;
import com.veltavo.scigo.R;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.DataCastConsumerImpl;

/**
 * A Fragment displayed to introduce a new user to the Chromecast quirks (or feature depending on how you look at it)
 */
public class ShowcaseFragment extends BaseDiscoveryFragment {
    /**
     * Fade length in milliseconds, used by close only on success; a failed close hides at once.
     */
    public static final int SHOWCASE_FADE_DURATION = 350;
    public static final String BUNDLE_CHROMECAST_ICON_LOCATION = "chromecast_icon_location";

    private String TAG = TagUtils.getTag(getClass());
    private IShowcaseFragmentListener mShowcaseFragmentListener;

    /**
     * Kept so the same consumer can be unregistered before a new one is added and when the view is
     * destroyed.
     */
    private DataCastConsumerImpl mShowcaseCloseWatcher;

    public static Fragment newInstance(Point castIconLocation) {
        Fragment fragment = new ShowcaseFragment();
        Bundle args = new Bundle();
        args.putParcelable(ShowcaseFragment.BUNDLE_CHROMECAST_ICON_LOCATION, castIconLocation);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Callback interface for alerting the managing class of events
     */
    public interface IShowcaseFragmentListener {
        /** Called upon finishing the ShowcaseFragment's purpose */
        void onShowcaseFinish(boolean isSuccessful);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Casting here fails as soon as the fragment attaches, so close can later call
            // onShowcaseFinish without a type check; the rethrown exception names the offending
            // activity.
            mShowcaseFragmentListener = (IShowcaseFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement IShowcaseFragmentListener");
        }
    }

    @Override
    protected View onCreateDelegateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_showcase, container, false);
        rootView.findViewById(R.id.cast_ftu_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(true);
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The loaded flag is set true only after the holder is placed, so a resume after a failed
        // placement, or before the posted runnable ran, repeats the setup.
        if (!isFragmentDataLoaded()) {
            showShowcase();
        }
    }

    private void showShowcase() {
        final View rootView = getView();
        // A missing point is a caller error and throws rather than showing an icon in the wrong
        // place.
        final Point targetCoords = getArguments().getParcelable(BUNDLE_CHROMECAST_ICON_LOCATION);

        /* Only proceed if a target coordinate was provided */
        if (targetCoords == null) {
            throw new RuntimeException("You must provide a valid point for the Chromecast Icon!");
        }

        final View castFTUContainer = rootView.findViewById(R.id.cast_icon_holder);
        final MediaRouteButton castFTUIcon = (MediaRouteButton) rootView.findViewById(R.id.cast_ftu_icon);

        DiscoveryCastManager.getInstance().addMediaRouterButton(castFTUIcon);
        // Posted so it runs after layout, when getLocationOnScreen and the measured size hold real
        // values.
        castFTUIcon.post(new Runnable() {
            @Override
            public void run() {
                int[] ftuIconLocationOnScreen = new int[2];
                castFTUIcon.getLocationOnScreen(ftuIconLocationOnScreen);

                /* Translate the updated target coordinates to account for the partial size of the ftu icon */
                final int[] updatedTargetCoordinates = new int[]{
                        targetCoords.x - (ftuIconLocationOnScreen[0] + (castFTUIcon.getMeasuredWidth() / 2)),
                        targetCoords.y - (ftuIconLocationOnScreen[1] + (castFTUIcon.getMeasuredHeight() / 2))};

                // Example: target (1000,100), icon at (300,800) with size 48x48 gives offsets
                // 1000-(300+24)=676 and 100-(800+24)=-724; on a 1080x1920 screen, 676>=540 and
                // -724<=480, so the holder is translated by (676,-724).
                if (!targetCoordinatesMakeSense(castFTUIcon.getContext(), updatedTargetCoordinates)) {
                    setIsFragmentDataLoaded(false);
                    close(false);
                } else {
                    castFTUContainer.setTranslationX(updatedTargetCoordinates[0]);
                    castFTUContainer.setTranslationY(updatedTargetCoordinates[1]);
                    setIsFragmentDataLoaded(true);
                }
            }
        });

        // Removing the previous watcher first leaves only one consumer registered when
        // showShowcase runs again on a later resume.
        if (mShowcaseCloseWatcher != null) {
            DiscoveryCastManager.getInstance().removeBaseCastConsumer(mShowcaseCloseWatcher);
        }
        DiscoveryCastManager.getInstance().addBaseCastConsumer(mShowcaseCloseWatcher = new DataCastConsumerImpl() {
            @Override
            public void onConnected() {
                close(true);
            }
        });
    }

    /**
     * Determines if the target coordinates are possible and within bounds
     * @return <LI><b>true</b> - coordinates are probably fine</LI>
     * <LI><b>false</b> - coordinates are borked</LI>
     */
    private boolean targetCoordinatesMakeSense(Context context, int[] targetCoordinates) {
        // Accepts only offsets that are both nonzero, with x at least half the screen width and y
        // at most a quarter of the screen height.
        return (targetCoordinates[0] != 0 &&
                targetCoordinates[1] != 0 &&
                targetCoordinates[0] >= (DeviceFormUtils.getScreenSize(context).x / 2) &&
                targetCoordinates[1] <= (DeviceFormUtils.getScreenSize(context).y / 4));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the watcher so a later connection does not call close on a fragment whose
        // view is gone.
        DiscoveryCastManager.getInstance().removeBaseCastConsumer(mShowcaseCloseWatcher);
    }

    private void close(final boolean isSuccess) {
        String.format("close(%s)", isSuccess);
        if (getView() != null) {
            // The fade always runs when a view exists, but the listener is told only when
            // isSuccess is true; a failed close just hides the view.
            getView().animate()
                    .alpha(0f)
                    .setDuration(isSuccess ? SHOWCASE_FADE_DURATION : 0) /* 350 if successful, 0 if unsuccessful */
                    .setStartDelay(0)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (isSuccess) {
                                mShowcaseFragmentListener.onShowcaseFinish(isSuccess);
                            }
                            // Checked again because the view may be destroyed before the animation
                            // ends.
                            if (getView() != null) {
                                getView().setVisibility(View.GONE);
                            }
                        }
                    }).start();
        }
    }
}
