package com.veltavo.discoverygo.service.tracking;

import android.content.Context;

import com.veltavo.discoverygo.analytics.AnalyticsManager;
import com.veltavo.discoverygo.models.api.interfaces.IVideoContentModel;
import com.veltavo.models.PlaybackPayload;
import com.veltavo.models.enums.StreamTypeEnum;
import com.veltavo.models.interfaces.api.IVideoStream;

public final class PlaybackTracker {

    /**
     * Tracks the start of playback, as a live or a VOD stream.
     *
     * @param context         the context
     * @param stream          the stream
     * @param video           the video
     * @param position        the position in the stream
     * @param contentPosition the position in the video content
     */
    public static void trackVideoStart(Context context, IVideoStream stream, IVideoContentModel video, double position, double contentPosition) {
        // Live and VOD differ only in the stream type sent; both record a START with the session
        // id from the stream.
        if (video.isLiveVideo()) {
            AnalyticsManager.getDiscoveryEventTracker(context).getPlaybackPayload().track(stream.getSessionId(), video.getId(), position, contentPosition, StreamTypeEnum.LIVE,
                    PlaybackPayload.ACTION_TYPE.START);
        } else {
            AnalyticsManager.getDiscoveryEventTracker(context).getPlaybackPayload().track(stream.getSessionId(), video.getId(), position, contentPosition, StreamTypeEnum.VOD,
                    PlaybackPayload.ACTION_TYPE.START);
        }
    }
}
