package com.veltavo.discoverygo.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.veltavo.discoverygo.activities.BaseDiscoveryActivity;
import com.veltavo.discoverygo.async.AuthManager;
import com.veltavo.discoverygo.enums.DeviceType;
import com.veltavo.discoverygo.controls.api.AccessToken;
import com.veltavo.discoverygo.util.DeviceFormUtils;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.discoverygo.models.api.interfaces.IVideoContentModel;
import com.veltavo.scigo.R;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This class extends {@link Fragment} and is used to provide a basic implementation for the
 * delegated methods called during creation.
 */
public abstract class BaseDiscoveryFragment extends Fragment {

    private ViewGroup mContainer;
    private ProgressBar mProgressBar;
    private IVideoContentModel mLastVideoClicked;
    /**
     * Atomic because page callbacks and the main thread both read and write this flag.
     */
    private AtomicBoolean mIsFragmentDataLoaded = new AtomicBoolean(false);
    private Handler mUiHandler;

    protected int mDefaultElevation;

    private String TAG = TagUtils.getTag(getClass());

    private String mCurrentEntitlementToken;

    /**
     * Method delegated from onCreateView.
     *
     * @param inflater           Used to inflate the view
     * @param container          Parent view
     * @param savedInstanceState Saved instance state
     * @return Inflated view
     */
    protected abstract View onCreateDelegateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                              @Nullable Bundle savedInstanceState);

    /**
     * Called to do initial creation of a fragment.  This is called after onAttach and before
     * onCreateView.
     *
     * @param savedInstanceState If the fragment is being re-created from
     *                           a previous saved state, this is the state.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every fragment starts unloaded; subclasses load data in onResume and mark it loaded
        // afterwards.
        setIsFragmentDataLoaded(false);
        // The token is saved at creation so the first onResume only reloads if the token changes
        // in between.
        updateCurrentEntitlementToken();

        mDefaultElevation = getResources().getDimensionPixelOffset(R.dimen.default_elevation);
    }

    @Override
    public void onResume() {
        super.onResume();

        AccessToken entitlementToken = AuthManager.getInstance().mEntitlementToken;

        // if the entitlement token changed
        if (getCurrentEntitlementToken() == null || entitlementToken == null || !getCurrentEntitlementToken().equals(entitlementToken.getAccessToken())) {
            onAuthenticationChanged();
        }

        // coming back, video progress may have changed
        if (getLastVideoClicked() != null) {
            onVideoProgressChangedListener(getLastVideoClicked());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The token is saved at pause so the next resume can detect a sign in or sign out that
        // happened while away.
        updateCurrentEntitlementToken();
    }

    private void updateCurrentEntitlementToken() {
        AccessToken entitlementToken = AuthManager.getInstance().mEntitlementToken;
        mCurrentEntitlementToken = entitlementToken != null ? entitlementToken.getAccessToken() : null;
    }

    public String getCurrentEntitlementToken() {
        return mCurrentEntitlementToken;
    }

    public void onAuthenticationChanged() {
        String pastCurrentEntitlementToken = mCurrentEntitlementToken;
        updateCurrentEntitlementToken();
        setIsFragmentDataLoaded(false);

        // These formatted strings are built and thrown away; they have no effect.
        String.format("onAuthenticationChanged - Old token: %s", pastCurrentEntitlementToken);
        String.format("onAuthenticationChanged - New token: %s", mCurrentEntitlementToken);
    }

    /**
     * Overrides the transition for the given Activity start.
     *
     * @param activity The Activity to be started
     * @param intent The Intent for the Activity to be started
     */
    public void startActivity(@NonNull Activity activity, Intent intent) {
        startActivity(activity, intent, R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Overrides the transition for the given Activity start.
     *
     * @param activity The Activity to be started
     * @param intent The Intent for the Activity to be started
     * @param startAnimation The {@link android.view.animation.Animation} to be used as the
     *                       starting transition
     * @param endAnimation The {@link android.view.animation.Animation} to be used as the ending
     *                     transition
     */
    public void startActivity(@NonNull Activity activity, Intent intent, int startAnimation, int endAnimation) {
        activity.startActivity(intent);
        activity.overridePendingTransition(startAnimation, endAnimation);
    }

    /**
     * Life cycle method to create a view for this fragment.
     *
     * @param inflater           used to inflate the views defined in xml
     * @param container          container for the fragment
     * @param savedInstanceState bundle of instance state parameters
     * @return the view to be displayed
     */
    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment.
        View view = inflater.inflate(R.layout.fragment_discovery, container, false);

        // Cache views needed later.
        mContainer = (ViewGroup) view.findViewById(R.id.container_fragment_layout);
        // Both views must be found in the layout, because the show methods do nothing while either
        // one is null.
        mProgressBar = (ProgressBar) view.findViewById(R.id.custom_progressbar);

        // Call the delegate onCreateView.
        View delegateView = onCreateDelegateView(inflater, mContainer, savedInstanceState);
        // The subclass view goes inside mContainer, so the loader and error states hide and show
        // it as a whole.
        mContainer.addView(delegateView);

        // Return the inflated view.
        return view;
    }

    @Override
    public void onDestroyView() {
        mContainer = null;
        mProgressBar = null;
        super.onDestroyView();
    }

    public boolean isFragmentDataLoaded() {
        return mIsFragmentDataLoaded.get();
    }

    public void setIsFragmentDataLoaded(boolean value) {
        mIsFragmentDataLoaded.set(value);
    }

    /**
     * Gets the type of device running the app.
     *
     * @param context Context (usually an Activity) to use when testing
     * @return DeviceType value
     */
    public DeviceType getDeviceForm(Context context) {
        return DeviceFormUtils.getDeviceType(context);
    }

    /**
     * Displays the loading view container.
     */
    public void showLoaderView() {
        if (mContainer != null && mProgressBar != null) {
            mContainer.setVisibility(View.INVISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Displays the fragment view container.
     */
    public final void showContentView() {
        if (mContainer != null && mProgressBar != null) {
            mContainer.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Displays the error view container with a null error.
     *
     * @param errorCode     the error code
     * @param logMsgAppend  any additional text to append to the logged error
     */
    protected final void showErrorView(int errorCode, String logMsgAppend) {
        showErrorView(errorCode, logMsgAppend, null);
    }

    /**
     * Displays the error view container.
     *
     * @param errorCode     the error code
     * @param logMsgAppend  any additional text to append to the logged error
     * @param error         any error message returned from the API
     */
    protected final void showErrorView(int errorCode, String logMsgAppend, Map error) {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof BaseDiscoveryActivity) {
            ((BaseDiscoveryActivity) activity).showErrorView(errorCode, logMsgAppend, error);
        }
    }

    /**
     * Displays the error view container and tracks the error using the error name and a null error.
     *
     * @param errorCode the error code
     * @param logMsgAppend any additional text to append to the logged error
     */
    public final void showAndTrackErrorView(int errorCode, String logMsgAppend) {
        showAndTrackErrorView(errorCode, logMsgAppend, null, null);
    }

    /**
     * Displays the error view container and tracks the error using the error name.
     *
     * @param errorCode     the error code
     * @param logMsgAppend  any additional text to append to the logged error
     * @param error         any error message returned from the API
     */
    protected final void showAndTrackErrorView(int errorCode, String logMsgAppend, Map error) {
        showAndTrackErrorView(errorCode, logMsgAppend, error, null);
    }

    /**
     * Displays the error view container and tracks the error using the supplied error name.
     *
     * @param errorCode     the error code
     * @param logMsgAppend  any additional text to append to the logged error
     * @param error         any error message returned from the API
     * @param errorName     a descriptive error string for analytics tracking
     */
    public final void showAndTrackErrorView(int errorCode, String logMsgAppend, Map error, String errorName) {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof BaseDiscoveryActivity) {
            ((BaseDiscoveryActivity) activity).showAndTrackErrorView(errorCode, logMsgAppend, error, errorName);
        }
    }

    /**
     * Tracks the error using the error name.
     *
     * @param errorCode the error code
     */
    protected final void trackError(int errorCode) {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof BaseDiscoveryActivity) {
            ((BaseDiscoveryActivity) activity).trackError(errorCode);
        }
    }

    /**
     * Should be called in response to a sign in required situation to display the logged out state.
     */
    public final void onSessionInvalidated() {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof BaseDiscoveryActivity) {
            ((BaseDiscoveryActivity) activity).onSessionInvalidated();
        }
    }

    /**
     * Checks to see if the associated activity has been destroyed.
     *
     * @return {@code true} if the activity has been destroyed, {@code false} if it is still alive.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public final boolean isActivityDestroyed() {
        Activity activity = getActivity();
        // isDestroyed only exists from API 17, so older devices rely on the null and isFinishing
        // checks.
        return (activity == null || activity.isFinishing() ||
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
    }

    /**
     * This method should be called prior to displaying fragment content views.
     */
    protected void onFragmentDataLoaded() {
        // Subclasses must override this method and must not call the base version.
        throw new IllegalStateException("super.onFragmentDataLoaded() cannot be called");
    }

    public IVideoContentModel getLastVideoClicked() {
        return mLastVideoClicked;
    }

    public void setLastVideoClicked(IVideoContentModel lastVideoClicked) {
        mLastVideoClicked = lastVideoClicked;
    }

    public void onVideoProgressChangedListener(@NonNull IVideoContentModel video) {
        String.format("onVideoProgressChangedListener(%s - %s", video.getId(), video.getName());
    }

    public Handler getUiHandler() {
        if (mUiHandler == null) {
            // The handler is made lazily on the main looper, so tasks posted from any thread run
            // on the UI thread.
            mUiHandler = new Handler(Looper.getMainLooper());
        }
        return mUiHandler;
    }

}
