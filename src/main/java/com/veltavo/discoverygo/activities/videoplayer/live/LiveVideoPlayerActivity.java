/*
 * Base screen for live-stream playback that reports the stream to several analytics services. The
 * player fragment calls onLiveStream with the loaded stream, and start events go out then. onPause
 * sends the matching stop events, and onAdBreaks turns playhead updates into one ad-start event
 * per ad. mLiveStream is shared by these callbacks: it is null until onLiveStream runs, so onPause
 * skips its stop event before then. onAdBreaks reads the stream without a null check, and the
 * exception that follows is absorbed by its catch.
 */
package com.veltavo.discoverygo.activities.videoplayer.live;

import android.widget.ImageView;

import com.veltavo.discoverygo.activities.videoplayer.VideoPlayerBaseActivity;
import com.veltavo.discoverygo.analytics.AnalyticsManager;
import com.veltavo.discoverygo.loaders.AffiliateManager;
import com.veltavo.discoverygo.fragments.player.listeners.LiveStreamListener;
import com.veltavo.discoverygo.fragments.player.live.LiveVideoPlayerFragment;
import com.veltavo.discoverygo.models.api.LiveStream;
import com.veltavo.discoverygo.models.views.videoplayer.LiveVideoPlayerViewModel;
import com.veltavo.discoverygo.service.tracking.PlaybackTracker;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.models.interfaces.api.streams.IAd;
import com.veltavo.models.interfaces.api.streams.IAdBreak;
import com.veltavo.scigo.R;

import java.util.HashMap;
import java.util.List;

public abstract class LiveVideoPlayerActivity extends VideoPlayerBaseActivity implements LiveStreamListener
{
    private final String TAG = TagUtils.getTag(getClass());

    public static final String BUNDLE_NOW_PLAYING_LIVE_STREAM = "now_playing_live_stream";

    /**
     * Index within its break of the last ad reported; starting at -1 lets the first ad found, at
     * index 0 or above, count as new.
     */
    private Integer mCurrentAdIndex = -1;
    /**
     * Latest break index and playhead given by the player in onAdBreaks.
     */
    private int mCurrentAdBreakIndex;
    private long mPlayheadPosition;

    /**
     * Null until onLiveStream runs, and reset to null if that call passes null.
     */
    protected LiveStream mLiveStream;

    @Override
    protected final int getLayoutId()
    {
        return R.layout.activity_live_video_player;
    }

    protected final LiveVideoPlayerViewModel getVideoPlayerViewModel()
    {
        // Casts the base class's view model, so that model must be a LiveVideoPlayerViewModel or
        // this throws ClassCastException.
        return ((LiveVideoPlayerViewModel) mVideoPlayerViewModel);
    }

    @Override
    public void onRetry()
    {
        super.onRetry();

        // After the base retry, a new fragment is built around a new view model made from the
        // current one, and it replaces whatever occupies the player container.
        mVideoPlayerFragment = LiveVideoPlayerFragment.newInstance(new LiveVideoPlayerViewModel(getVideoPlayerViewModel()));
        getSupportFragmentManager().beginTransaction().replace(R.id.container_video_player, mVideoPlayerFragment).commit();
    }

    @Override
    public void onLiveStream(final LiveStream liveStream)
    {
        // Stored before the null check, so a null stream also clears the previous one and stops
        // later clip-stop and ad events from using it.
        this.mLiveStream = liveStream;
        if (mLiveStream != null)
        {
            //START live stream
            AnalyticsManager.trackLiveEvent(this, getString(R.string.analytics_t_live_stream_start), liveStream, mVideoPlayerViewModel.isAutoPlayed());
            //Content START for live stream
            AnalyticsManager.trackLiveEvent(this, getString(R.string.analytics_t_clip_start), liveStream, mVideoPlayerViewModel.isAutoPlayed());
            String.format("onVideoPlayerLiveStreamLoaded(%s, %s)", mLiveStream.getId(), mLiveStream.getName());
            // ComScore content and Nielsen metadata are sent once for each loaded stream,
            // alongside the two start events above.
            AnalyticsManager.playComScoreContent(this, mLiveStream);
            AnalyticsManager.sendNielsenLiveMetadata(this, mLiveStream);
            //AB live event tracking: watched
            HashMap<String, String> properties = new HashMap<>();
            properties.put(getString(R.string.ab_event_network_name_property), this.mLiveStream.getName());
            properties.put(getString(R.string.ab_event_video_id_property), this.mLiveStream.getId());
            AnalyticsManager.logAppboyEvent(getString(R.string.ab_event_watched_live_channel), properties, this);

            //Kochava Event tracking:
            HashMap<String, String> kochavaAttributes = new HashMap<>();
            kochavaAttributes.put(getString(R.string.ab_event_video_name_property), this.mLiveStream.getName());
            kochavaAttributes.put(getString(R.string.k_network_id_property), this.mLiveStream.getPrimaryNetwork().getId());
            kochavaAttributes.put(getString(R.string.k_network_code_property), this.mLiveStream.getPrimaryNetworkCode());
            // Marked "true" only when AffiliateManager has a signed-in affiliate for this context.
            kochavaAttributes.put(getString(R.string.analytics_t_authenticated), AffiliateManager.getInstance().getSignedInAffiliate(this) != null? "true" : "false");

            AnalyticsManager.sendKochavaEvent(kochavaAttributes, getString(R.string.ab_event_watched_live_channel));
        }

    }

    @Override
    public final void onLiveStop()
    {
        // Reports a start to PlaybackTracker with both numeric arguments set to 0.0, passing the
        // base class's mVideoStream and the current live stream.
        PlaybackTracker.trackVideoStart(this, mVideoStream, mLiveStream, 0.0, 0.0);
    }

    @Override
    protected final String getShowTitle()
    {
        // Live playback has no show, so no title is supplied.
        return null;
    }

    //region Unused Share, Info, and Affiliate methods
    @Override
    public final void onShareClicked() {
      // Do nothing
    }
    @Override
    public final void onInfoClicked() {
      // Do nothing
    }
    @Override
    public final void onAffiliateClicked(ImageView imageView) {
      // Do nothing
    }
    //endregion

    @Override
    public void onPause()
    {
        // ComScore viewing is stopped and Nielsen resumed before the clip-stop event; the base
        // onPause runs last.
        AnalyticsManager.stopComScoreView();
        AnalyticsManager.resumeNielsen();
        //Content STOP for live stream
        if (mLiveStream != null) {
            AnalyticsManager.trackLiveEvent(this, getString(R.string.analytics_t_clip_stop), mLiveStream, mVideoPlayerViewModel.isAutoPlayed());
        }

        super.onPause();
    }

    @Override
    public final void onAdBreaks(final int currentAdBreakIndex, final long playHeadPosition, final long duration, final List<IAdBreak> adBreaks)
    {
        // The base handling runs first, then the break index is recorded.
        super.onAdBreaks(currentAdBreakIndex, playHeadPosition, duration, adBreaks);
        mCurrentAdBreakIndex = currentAdBreakIndex;
        try
        {
            int playheadPositionInMillis = Long.valueOf(playHeadPosition).intValue();
            // If the player's break index is outside adBreaks, get throws, and the catch below
            // ends the method without sending an event.
            IAdBreak adBreak = adBreaks.get(currentAdBreakIndex);
            new StringBuilder("Ad Break Index - ").append(currentAdBreakIndex).append(", Ad Break Position - ").append(adBreak.getPosition()).append(", playHeadPositionInMillis - ").append(playheadPositionInMillis);
            // Finds the ad in this break that covers the current playhead, or null when none does.
            IAd adAtPositionIfExists = adBreak.getAdFromStreamPosition(playHeadPosition);
            mPlayheadPosition = playHeadPosition;
            // An event is sent only when an ad is found, its index differs from the last one
            // reported, and the break's start time is not 0.0. For example, repeated updates
            // inside ad 2 send one event, and moving to ad 3 sends the next.
            if (adAtPositionIfExists != null && adAtPositionIfExists.getIndexInAdBreak() != mCurrentAdIndex && adBreak.getStartTime() != 0.0)
            {
                mCurrentAdIndex = adAtPositionIfExists.getIndexInAdBreak();
                String currentAction = getString(R.string.analytics_t_ad_start);

                // Build the event data object
                AnalyticsManager.EventData eventData = new AnalyticsManager.EventData();
                eventData.context = this;
                eventData.eventName = currentAction;

                // Update the event data with any analytic values
                HashMap<String, Object> custom = AnalyticsManager.EventData.buildEventInfo(this, new HashMap<String, Object>());
                // Access type and access content both follow isAuthenticated, choosing the
                // authenticated or non-authenticated string.
                custom.put(getString(R.string.analytics_dlv_video_access_type), mLiveStream.isAuthenticated() ? getString(R.string.analytics_t_authenticated_visit) : getString(R.string.analytics_t_non_authenticated_visit));
                custom.put(getString(R.string.analytics_dlv_video_access_content), mLiveStream.isAuthenticated() ? getString(R.string.analytics_t_authenticated_content) : getString(R.string.analytics_t_non_authenticated_content));
                // The title is the lower-cased primary network code plus "-live", so a code "XYZ"
                // gives "xyz-live".
                custom.put(getString(R.string.analytics_dlv_video_title), mLiveStream.getPrimaryNetworkCode().toLowerCase()+"-live");

                // Attach the custom map to the event data object
                eventData.eventInfo = custom;

                // Send it off to analytics
                AnalyticsManager.trackEventData(eventData);
            }
        }
        catch (Exception e)
        {
            String.format("Break index (%d) provided by player does not exist in stream response for video ", Integer.valueOf(currentAdBreakIndex));
        }
    }
}
