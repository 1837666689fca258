/*
 * Runs once a second on the fragment's handler while the player is ready and playing, and keeps
 * its state in the fragment's package-visible fields. Each tick reads the content-time position.
 * Every 30th tick it sends a heartbeat data-layer event, with one payload for live content and
 * another for the rest. Outside ads it counts ticks in which the position did not move so it can
 * show the spinner. It reposts itself only while the fragment's handler is non-null, so
 * stopProgressTimer ends the loop by clearing that field.
 */
package com.veltavo.discoverygo.fragments.chromecast;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.veltavo.discoverygo.loaders.AffiliateManager;
import com.veltavo.discoverygo.analytics.AnalyticsManager;
import com.veltavo.discoverygo.models.api.Video;
import com.veltavo.discoverygo.models.api.VideoStream;
import com.veltavo.discoverygo.models.api.interfaces.IVideoContentModel;
import com.veltavo.discoverygo.util.DateUtils;
import com.veltavo.scigo.R;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

final class ProgressTimerRunnable implements Runnable {
  Object context;
  ProgressTimerRunnable(final LocalVideoPlayerFragment fragment) {
    this.context = fragment;
  }

  @Override
  public final void run() {
    // Content-time milliseconds from the fragment; the player must exist, which holds because the
    // timer starts only when the player reports it is ready.
    long playheadPosition = ((LocalVideoPlayerFragment)this.context).getPosition();

    // Heartbeat event every 30 seconds
    if (((LocalVideoPlayerFragment)this.context).mHeartBeatCounter / 30L >= 1 && ((LocalVideoPlayerFragment)this.context).mHeartBeatCounter % 30L == 0
        && ((LocalVideoPlayerFragment)this.context).getActivity() != null) {
      // The live payload has only the access fields, chosen by authentication, and a title made of
      // the lowercased network code plus "-live".
      if (((LocalVideoPlayerFragment)this.context).mVideoContent.isLiveVideo()) {
        Context activity = ((LocalVideoPlayerFragment)this.context).getActivity();
        IVideoContentModel videoContent = ((LocalVideoPlayerFragment)this.context).mVideoContent;
        AnalyticsManager.DataLayerEvent event = new AnalyticsManager.DataLayerEvent();
        event.context = activity;
        event.eventName = activity.getString(R.string.analytics_t_timer_live_stream);
        HashMap<String, Object> eventInfo = AnalyticsManager.DataLayerEvent.addDefaultValues(activity, new HashMap<String, Object>());
        eventInfo.put(activity.getString(R.string.analytics_dlv_video_access_type),
                videoContent.isAuthenticated() ? activity.getString(R.string.analytics_t_authenticated_visit)
                : activity.getString(R.string.analytics_t_non_authenticated_visit));
        eventInfo.put(activity.getString(R.string.analytics_dlv_video_access_content),
                videoContent.isAuthenticated() ? activity.getString(R.string.analytics_t_authenticated_content)
                : activity.getString(R.string.analytics_t_non_authenticated_content));
        eventInfo.put(activity.getString(R.string.analytics_dlv_video_title),
                videoContent.getPrimaryNetworkCode().toLowerCase() + "-live");
        event.eventInfo = eventInfo;
        AnalyticsManager.trackDataLayerEvent(event);
      } else {
        Context activity = ((LocalVideoPlayerFragment)this.context).getActivity();
        Video video = (Video) ((LocalVideoPlayerFragment)this.context).mVideoContent;
        VideoStream videoStream = ((LocalVideoPlayerFragment)this.context).mVideoStream;
        long heartBeatCounter = ((LocalVideoPlayerFragment)this.context).mHeartBeatCounter;
        AnalyticsManager.DataLayerEvent event = new AnalyticsManager.DataLayerEvent();
        event.context = activity;
        event.eventName = activity.getString(R.string.analytics_t_timer_vod);
        HashMap<String, Object> eventInfo = AnalyticsManager.DataLayerEvent.addDefaultValues(activity, new HashMap<String, Object>());
        // Without a signed-in affiliate, the name sent is an empty string.
        eventInfo.put(activity.getString(R.string.analytics_dlv_mso_name),
                AffiliateManager.getInstance().getSignedInAffiliate(activity) == null ? ""
                : AffiliateManager.getInstance().getSignedInAffiliate(activity).getName());
        eventInfo.put(activity.getString(R.string.analytics_dlv_remote_type),
                activity.getResources().getStringArray(R.array.analytics_dlv_remote_type_values)[0]);
        eventInfo.put(activity.getString(R.string.analytics_dlv_video_title), video.getName().toLowerCase());
        eventInfo.put(activity.getString(R.string.analytics_dlv_video_type), video.getTypeEnum());
        eventInfo.put(activity.getString(R.string.analytics_dlv_video_access_type),
                video.isAuthenticated() ? activity.getString(R.string.analytics_t_authenticated_visit)
                : activity.getString(R.string.analytics_t_non_authenticated_visit));
        eventInfo.put(activity.getString(R.string.analytics_dlv_video_show_name), video.getShow().getName());
        eventInfo.put(activity.getString(R.string.analytics_dlv_episode_number), video.getEpisodeNumber());
        eventInfo.put(activity.getString(R.string.analytics_dlv_network),
                video.getPrimaryNetwork().getCode().toLowerCase());
        eventInfo.put(activity.getString(R.string.analytics_dlv_season), video.getSeasonNumber());
        eventInfo.put(activity.getString(R.string.analytics_dlv_video_id), video.getAdVideoId());
        eventInfo.put(activity.getString(R.string.analytics_dlv_video_category),
                AnalyticsManager.joinValues(video.getCategories(), "|"));
        String airDate = DateUtils.formatDate(video.getPrimaryNetwork().getAirDate(), "yyyy-MM-dd");
        String publicationDate = DateUtils.formatDate(video.getLicense().getStartDate(), "yyyy-MM-dd");
        // Dates are formatted as yyyy-MM-dd; when formatting gives null, the text "null" is sent
        // instead.
        eventInfo.put(activity.getString(R.string.analytics_dlv_publication_date), publicationDate == null ? "null" : publicationDate);
        // The segment comes from the stream and the heartbeat count, so it follows how far into
        // the timer the heartbeat falls.
        eventInfo.put(activity.getString(R.string.analytics_dlv_segment),
                AnalyticsManager.getSegment(videoStream, heartBeatCounter));
        eventInfo.put(activity.getString(R.string.analytics_dlv_air_date), airDate != null ? airDate : "null");
        eventInfo.put(activity.getString(R.string.analytics_dlv_video_access_content),
                video.isAuthenticated() ? activity.getString(R.string.analytics_t_authenticated_content)
                : activity.getString(R.string.analytics_t_non_authenticated_content));
        // The video type key was put earlier with the raw enum; this second put replaces it with
        // the mapped value.
        eventInfo.put(activity.getString(R.string.analytics_dlv_video_type),
                AnalyticsManager.getVideoTypeValue(activity, video.getTypeEnum()));
        eventInfo.put(activity.getString(R.string.analytics_dlv_video_keywords),
                video.getTags() != null ? Stream.of(video.getTags()).collect(Collectors.joining("|")) : null);
        event.eventInfo = eventInfo;
        AnalyticsManager.trackDataLayerEvent(event);
      }
    }

    if (!((LocalVideoPlayerFragment)this.context).mIsAdPlaying.get()) {
      Activity activity = ((LocalVideoPlayerFragment)this.context).getActivity();
      // Stall checks skip ads and an activity that is finishing or destroyed; isDestroyed exists
      // only from API 17, so older devices check only finishing.
      if (activity != null && !activity.isFinishing() && (Build.VERSION.SDK_INT < 17 || !activity.isDestroyed())) {
        // Example: positions 5000, 5000, 5000 on three ticks take the counter to 1 and then 2. The
        // spinner is then shown and the counter reset. The first tick after a start compares
        // against -1, so it never counts.
        if (((LocalVideoPlayerFragment)this.context).mProgressChangedLastCheckTime == playheadPosition) {
          ((LocalVideoPlayerFragment)this.context).mProgressChangedCounter++;
        } else {
          ((LocalVideoPlayerFragment)this.context).mProgressChangedCounter = 0;
        }

        // Playback has not progressed for a while, show the progress bar
        if (((LocalVideoPlayerFragment)this.context).mProgressChangedCounter == 2) {
          ((LocalVideoPlayerFragment)this.context).showProgress();
          ((LocalVideoPlayerFragment)this.context).mProgressChangedCounter = 0;
        }
      }
    }

    ((LocalVideoPlayerFragment)this.context).mProgressChangedLastCheckTime = playheadPosition;
    // The heartbeat count grows only on ticks that reschedule; once the handler is cleared, this
    // tick is the last.
    if (((LocalVideoPlayerFragment)this.context).mProgressChangedHandler != null) {
      ((LocalVideoPlayerFragment)this.context).mHeartBeatCounter++;
      ((LocalVideoPlayerFragment)this.context).mProgressChangedHandler.postDelayed(this, TimeUnit.SECONDS.toMillis(1L));
    }
  }
}
