/*
 * Declares the operations a video player exposes: setupPlayer takes the content model, the
 * resolved stream and the player view model, and the other methods start, pause and resume
 * playback, report position, toggle fullscreen and mute, and say whether playback is local.
 */
package com.veltavo.discoverygo.fragments.player.contract;

import com.veltavo.discoverygo.models.api.VideoStream;
import com.veltavo.discoverygo.models.api.interfaces.IVideoContentModel;
import com.veltavo.discoverygo.models.views.videoplayer.IVideoPlayerViewModel;

public interface VideoPlayerController {

    public abstract void setupPlayer(IVideoContentModel iVideoContentModel, VideoStream videoStream,
                                     IVideoPlayerViewModel iVideoPlayerViewModel);

    public abstract void startPlayback();

    public abstract void pausePlayback();

    public abstract void resumePlayback();

    /**
     * Returns the playback position as a long; the unit and the value before playback starts are
     * up to each implementation.
     */
    public abstract long getPosition();

    public abstract void setFullscreen(boolean isFullscreen);

    public abstract void setMuted(boolean isMuted);

    public abstract boolean isLocalPlayer();

}
