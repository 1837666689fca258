/*
 * Shows a full-screen roadblock splash driven by the settings-provided Roadblock. It inflates the
 * layout, then loads the logo, description and both button images from the Roadblock's URLs. It
 * plays a looping background video chosen by device form. Taps on the act and ignore buttons go to
 * the host activity's LifecycleCallback. The host is captured in onAttach, so it must implement
 * that interface. Video setup runs during view creation and again on every onResume.
 */
package com.veltavo.discoverygo.fragments.roadblock;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.VideoView;

import com.veltavo.discoverygo.analytics.AnalyticsManager;
import com.veltavo.discoverygo.callbacks.Callbacks;
import com.veltavo.discoverygo.fragments.BaseDiscoveryFragment;
import com.veltavo.discoverygo.loaders.SettingsManager;
import com.veltavo.discoverygo.models.api.settings.Roadblock;
import com.veltavo.discoverygo.util.DeviceFormUtils;
import com.veltavo.discoverygo.util.ImageLoadTask;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.scigo.R;

public abstract class BaseRoadBlockSplashFragment extends BaseDiscoveryFragment
        implements View.OnClickListener, Callbacks.LifecycleCallback {

    private final String TAG = TagUtils.truncateTag(getClass().getSimpleName());

    /**
     * Host activity cast in onAttach; onStarted and onFinished forward to it, so it is set before
     * the view exists and any click can arrive.
     */
    private Callbacks.LifecycleCallback mRoadBlockActivitySplashListener;
    private ImageView mRoadBlockLogo;
    private ImageView mRoadBlockSplashCTA;
    private ImageButton mRoadBlockSplashIgnoreButton;
    private ImageButton mRoadBlockSplashActButton;
    private VideoView mVideoView;

    @Override
    protected View onCreateDelegateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        AnalyticsManager.trackShowView(getContext(),
                getString(R.string.analytics_pageview_roadblock_splash),
                getString(R.string.analytics_screentype_roadblock_splash),
                null);

        View mMainView = inflater.inflate(R.layout.fragment_roadblock_splash, container, false);

        // With no roadblock configured, no images load and no click listeners are attached, so
        // both buttons stay inert and only the empty layout is shown.
        Roadblock roadBlock = SettingsManager.getRoadblock();
        if (roadBlock != null) {
            mRoadBlockLogo = (ImageView) mMainView.findViewById(R.id.roadblock_splash_logo);
            // Each image target gets its own ImageLoadTask instance, fed the matching Roadblock
            // URL.
            ImageLoadTask imageLoadTask = new ImageLoadTask(mRoadBlockLogo);
            imageLoadTask.execute(roadBlock.getSplashLogoImageUrl());

            mRoadBlockSplashCTA = (ImageView) mMainView.findViewById(R.id.roadblock_splash_cta);
            imageLoadTask = new ImageLoadTask(mRoadBlockSplashCTA);
            imageLoadTask.execute(roadBlock.getSplashDescriptionImageUrl());

            mRoadBlockSplashActButton = (ImageButton) mMainView.findViewById(R.id.roadblock_splash_act_button);
            imageLoadTask = new ImageLoadTask(mRoadBlockSplashActButton);
            imageLoadTask.execute(roadBlock.getSplashButtonImageUrl());

            mRoadBlockSplashIgnoreButton = (ImageButton) mMainView.findViewById(R.id.roadblock_splash_ignore_button);
            imageLoadTask = new ImageLoadTask(mRoadBlockSplashIgnoreButton);
            imageLoadTask.execute(roadBlock.getSplashButtonDismissImageUrl());

            // Both buttons share this fragment as listener; onClick tells them apart by view id.
            mRoadBlockSplashActButton.setOnClickListener(this);
            mRoadBlockSplashIgnoreButton.setOnClickListener(this);
        }
        // Looked up outside the roadblock check so onResume always has a reference;
        // setupBackgroundVideo does its own null check on the roadblock.
        mVideoView = (VideoView) mMainView.findViewById(R.id.videoView);
        setupBackgroundVideo(mVideoView);
        return mMainView;
    }

    private void setupBackgroundVideo(VideoView videoView) {
        // Reads the roadblock again instead of taking it as a parameter because onResume also
        // calls this without one.
        final Roadblock roadBlock = SettingsManager.getRoadblock();
        if (roadBlock != null) {
            String videoUrl = null;
            // Phones use the portrait video, tablets the landscape one
            switch (DeviceFormUtils.getDeviceForm(getContext())) {
                case Phone:
                    videoUrl = roadBlock.getBackgroundMediaPortraitUrl();
                    break;
                case Tablet:
                    videoUrl = roadBlock.getBackgroundMediaLandscapeUrl();
                    break;
            }
            videoView.setVideoPath(videoUrl);
            // Playback starts before the completion listener is attached; the listener only
            // matters once the first run ends.
            videoView.start();
            // Restart playback when it ends so the background video loops
            videoView.setOnCompletionListener(
                    new MediaPlayer.OnCompletionListener() {
                        @Override
                        public final void onCompletion(MediaPlayer mp) {
                            // Restarts the same MediaPlayer from its end, which plays the clip
                            // again from the start.
                            mp.start();
                        }
                    }
            );
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement the interface fails here, at attach time, with a message
        // naming the activity, instead of later on a click.
        try {
            mRoadBlockActivitySplashListener = (Callbacks.LifecycleCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    activity.toString() + " must implement IRoadBlockActivityListener.ISplashActivityListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume follows view creation, so on first display the path is set and playback started
        // a second time; after returning from the background it restarts the video.
        setupBackgroundVideo(mVideoView);
    }

    @Override
    public final void onStarted() {
        // Builds a pipe-joined label, for example screen type "splash" and label "explore" give
        // "splash|explore".
        String actionData = String.format("%s|%s", getString(R.string.analytics_screentype_roadblock_splash), getString(R.string.analytics_label_roadblock_explore));
        AnalyticsManager.trackEventData(AnalyticsManager.EventData.createNavClickEvent(getContext(), getString(R.string.analytics_action_roadblock_explore), actionData));
        // The analytics event is logged before the host is told, so it is recorded even if the
        // host then leaves this screen.
        mRoadBlockActivitySplashListener.onStarted();
    }

    @Override
    public final void onFinished() {
        // Dismissal sends no analytics event of its own, unlike onStarted.
        mRoadBlockActivitySplashListener.onFinished();
    }

    @Override
    public void onClick(View view) {
        // Clicks from any other view id fall through and do nothing.
        switch (view.getId()) {
            case R.id.roadblock_splash_ignore_button:
                onFinished();
                break;
            case R.id.roadblock_splash_act_button:
                onStarted();
                break;
        }
    }
}
