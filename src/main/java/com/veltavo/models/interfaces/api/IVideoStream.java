package com.veltavo.models.interfaces.api;

import java.util.List;

public interface IVideoStream {
    String getSessionId();

    String getParameterizedVideoViewUrl();

    List<String> getVideoViewBeaconUrl();

    boolean hasPreRoll();

    boolean hasPostRoll();

    boolean hasEmptyAdBreak();

    boolean hasEmptyPreRollAdBreak();

    boolean hasEmptyPostRollAdBreak();
}
