/*
 * Contract for parcelable player launch state: id, self href and source show, launch flags with
 * their setters, the primary network code, whether the stream is live, and validate, which throws
 * when playback cannot start.
 */
package com.veltavo.discoverygo.models.views.videoplayer;

import android.os.Parcelable;

public interface IVideoPlayerViewModel extends Parcelable {
    String getId();
    void setComingFromShowId(String showId);
    String getComingFromShowId();
    String getSelfHref();
    String getPrimaryNetworkCode();
    boolean isFinishAfterStart();
    void setFinishAfterStart(boolean finishAfterStart);
    boolean isAutoPlayed();
    void setIsAutoPlayed(boolean isAutoPlayed);
    boolean isContinuousPlay();
    void setIsContinuousPlay(boolean isContinuousPlay);
    boolean isPlayable();
    void setIsPlayable(boolean isPlayable);
    boolean isRoadBlockInitiated();
    void setIsRoadBlockInitiated(boolean isRoadBlockInitiated);
    boolean isLiveVideo();
    void validate() throws Exception;
}
