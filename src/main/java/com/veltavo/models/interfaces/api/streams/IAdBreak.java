package com.veltavo.models.interfaces.api.streams;

import com.veltavo.models.enums.AdPosition;
import java.util.List;

public interface IAdBreak extends IAdContainer {
    String getBreakId();

    List<IAd> getAds();

    double getEndTime();

    void setDuration(Double duration);

    String getType();

    AdPosition getPosition();

    Double getBreakEnd();

    boolean isActive();

    void setActive(boolean active);

    IAd getAdFromStreamPosition(long streamMilliPosition);

    int getAdProgressInAdBreakForStreamPosition(IAd activeAd, long currentPlayPosition);
}
