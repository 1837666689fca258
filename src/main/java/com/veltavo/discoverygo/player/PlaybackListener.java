/*
 * Receives player events: start and seek, several kinds of progress keyed by show and video id,
 * stream changes, errors, play state, buffering, fullscreen, completion and ad start, end and
 * interruption. It also receives a video's ad breaks together with an int count of missed breaks.
 * PlaybackEvent holds int codes for the kinds of playback event.
 */
package com.veltavo.discoverygo.player;

import com.veltavo.discoverygo.models.api.Video;
import com.veltavo.discoverygo.models.api.VideoStream;
import com.veltavo.models.interfaces.api.streams.IAdBreak;

import java.util.List;

public interface PlaybackListener {


    void onVideoStart(long curShowId, long curVideoId, Video videoPlayed, int historyType);

    void onSeek(long showId, long videoId, long seekTo);

    void onProgress(long showId, long videoId);

    void onEvent(String category, String action);


    void onStreamChanged(VideoStream newStream);

    void onSeekProgress(long showId, long videoId);

    void onRangeProgress(long showId, long videoId);

    void onBufferProgress(long showId, long videoId);

    void onError(String message);


    void onPlay();

    void onPlaybackResume();

    void onPlaybackPause();

    void onPlaybackStop();

    void onAdStart();

    void onAdEnd();

    void onBuffering();

    void onFullscreen();

    void onVideoCompleted();

    void onControlsHidden();

    void onAdInterrupted();

    void onAdBreakEnded();


    void onAdBreaks(int missed, long showId, long videoId, List<IAdBreak> rolls);


    /**
     * Holds int codes from 1 to 6 instead of an enum, and its private constructor stops anyone
     * from creating an instance.
     */
    final class PlaybackEvent {
        public static final int PAUSE = 1;
        public static final int PLAY = 2;
        public static final int PROGRESS = 3;
        public static final int SEEK = 4;
        public static final int STOP = 5;
        public static final int UNKNOWN = 6;

        private static final int[] VALUES = new int[]{
                PAUSE, PLAY, PROGRESS, SEEK, STOP, UNKNOWN
        };

        private PlaybackEvent() {

        }

        /**
         * Returns a copy, so callers cannot change the shared array; the order runs from PAUSE to
         * UNKNOWN, as declared.
         */
        public static int[] values() {
            return VALUES.clone();
        }


    }


}
