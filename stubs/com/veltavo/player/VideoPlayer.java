/*
 * Keeps a play-when-ready flag, an ExoPlayer-style state and a seek position; prepare, play, pause
 * and stop each go through setState, which reports the flag and state to the listener set last,
 * and after release no change is reported.
 */
package com.veltavo.player;

import android.content.Context;
import android.view.Surface;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.text.Cue;

import java.util.List;

/**
 * Stand-in for the app's stream player (an engine over ExoPlayer r1, which no registry serves): the
 * members the local player calls. It decodes nothing: prepare reports the stream ready at its
 * start, playing, pausing and seeking only change its state, and as nothing plays no position or ad
 * break is ever reported.
 */
public class VideoPlayer {
    public interface PlayerListener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlaybackError(Exception error);

        void onFormatChanged(Format format);

        void onVideoSizeChanged2(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        void onCaptioningChanged(List<Cue> cues);

        void logMessage(String message);
    }

    public interface PositionListener {
        void onMediaProgress(long playheadInST, long bufferProgressInST);

        void onAdProgress(long currentAdPosition, long timeLeftInAd, long adBreakDuration, int adBreakIndex);
    }

    public static class AdBreakInfo {
        public AdBreakInfo(long startMs, long durationMs) {
        }
    }

    private PlayerListener mPlayerListener;
    private boolean mPlayWhenReady;
    private int mState = ExoPlayer.STATE_IDLE;
    private long mPositionMs;

    public VideoPlayer(Context context, String url, List<AdBreakInfo> adBreaks) {
    }

    public void setPlayerListener(PlayerListener listener) {
        mPlayerListener = listener;
    }

    public void setPositionListener(PositionListener listener) {
    }

    public void prepare() {
        setState(ExoPlayer.STATE_READY);
    }

    public void setSurface(Surface surface) {
    }

    public void releaseSurface() {
    }

    public void play() {
        mPlayWhenReady = true;
        setState(mState);
    }

    public void pause() {
        mPlayWhenReady = false;
        setState(mState);
    }

    public void stop() {
        mPlayWhenReady = false;
        setState(ExoPlayer.STATE_IDLE);
    }

    public void release() {
        mPlayerListener = null;
    }

    public void seekTo(long positionMs) {
        mPositionMs = positionMs;
    }

    public long getCurrentPosition() {
        return mPositionMs;
    }

    public long getDuration() {
        return 0;
    }

    public void addAdBreak(AdBreakInfo adBreak) {
    }

    public void removeAdBreak(AdBreakInfo adBreak) {
    }

    public void removeAdBreakAt(long startMs) {
    }

    private void setState(int state) {
        mState = state;
        if (mPlayerListener != null) {
            mPlayerListener.onPlayerStateChanged(mPlayWhenReady, state);
        }
    }
}
