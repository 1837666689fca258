package com.veltavo.models.interfaces.api;

import com.veltavo.models.api.Marker;
import com.veltavo.models.api.ParentalControlInfo;
import com.veltavo.models.api.Show;
import java.util.List;

public interface IVideo extends IMediaContent {
    String getAdVideoId();

    void setAdVideoId(String adVideoId);

    IDescription getDescription();

    int getEpisodeNumber();

    IParentalControlInfo getParental();

    void setParental(ParentalControlInfo parentalControlInfo);

    List<String> getTags();

    int getDuration();

    IShow getShow();

    void setShow(Show show);

    ISeason getSeason();

    ILicense getLicense();

    IMarker getProgress();

    void setProgress(Marker marker);
}
