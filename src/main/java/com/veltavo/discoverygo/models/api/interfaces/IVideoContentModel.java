package com.veltavo.discoverygo.models.api.interfaces;

import android.os.Parcelable;

import com.veltavo.models.interfaces.api.IVideo;

/**
 * Content model of a playable video
 */
public interface IVideoContentModel extends Parcelable, IContentModel, IVideo {

    /**
     * @return Video's title.
     */
    String getTitle();

    /**
     * @return Episode number.
     */
    @Override
    int getEpisodeNumber();

    /**
     * @return TRUE if the video requires authentication.
     */
    @Override
    boolean isAuthenticated();

    /**
     * @return Prefilled subtitle.
     */
    String getSubTitle();

    /**
     * @return Show's name.
     */
    String getShowName();

    /**
     * @return Show's slug.
     */
    String getShowSlug();

    /**
     * @return Video PLAYLINK HREF.
     */
    String getPlayLinkHref();

    /**
     * @return SSDAI PlayLink HREF TEMPLATED.
     */
    String getSsdaiPlayLinkTemplate();

    /**
     * @return SSDAI PlayLink HREF.
     */
    String getSsdaiPlayLink();

    /**
     * @return Video ad ID.
     */
    @Override
    String getAdVideoId();

    /**
     * @return Video DFP SiteSectionID.
     */
    String getAdSiteSectionId();

    /**
     * @return Primary Network SLUG value.
     */
    String getPrimaryNetworkSlug();

    /**
     * @return the primary network code
     */
    String getPrimaryNetworkCode();

    /**
     * @return TRUE if the video is a live stream
     */
    boolean isLiveVideo();

    /**
     * @return Duration in seconds
     */
    long getDurationSeconds();

    /**
     * @return Duration in milliseconds
     */
    long getDurationMilliseconds();

    /**
     * @return Percentage viewed
     */
    float getResumePositionPercent();

    /**
     * @return Milliseconds viewed
     */
    long getResumePositionMilliseconds();

    /**
     * @return Seconds viewed
     */
    long getResumePositionSeconds();

    /**
     * Season number of the video; this is the only getter in this interface without its own doc
     * comment, and the shown code gives no range or sentinel for a video outside a season.
     */
    int getSeasonNumber();
}
