package com.veltavo.models.events.interfaces;

import com.veltavo.models.interfaces.api.IVideoStream;

/**
 * Where in which stream an event happened.
 */
public interface IStreamEventConfig {
    IVideoStream getVideoStream();

    double getCurrentStreamPosition();
}
