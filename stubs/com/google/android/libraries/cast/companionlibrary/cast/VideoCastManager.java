package com.google.android.libraries.cast.companionlibrary.cast;

import android.content.Context;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumer;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.CastException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stand-in for the Cast Companion Library, which no registry serves: the members the app calls, over the real Cast SDK types. No cast device is ever found here, so it never connects and playback calls fail as when disconnected.
 */
public class VideoCastManager {
    private static VideoCastManager sInstance;

    protected String mApplicationId;
    protected final MediaRouter mMediaRouter = new MediaRouter();
    protected GoogleApiClient mApiClient;
    private final Set<VideoCastConsumer> mConsumers = new CopyOnWriteArraySet<>();

    protected VideoCastManager(Context context, String applicationId, Class<?> targetActivity, String dataNamespace) {
        mApplicationId = applicationId;
    }

    /**
     * Keeps only the first instance and its application id; the library's initialize also builds
     * the media router and route selector for that id.
     */
    public static synchronized VideoCastManager initialize(Context context, String applicationId, Class<?> targetActivity, String dataNamespace) {
        if (sInstance == null) {
            sInstance = new VideoCastManager(context, applicationId, targetActivity, dataNamespace);
        }
        return sInstance;
    }

    public static VideoCastManager getInstance() {
        return sInstance;
    }

    /**
     * The routes the media router found: none, as no cast device is reachable.
     */
    public static class MediaRouter {
        public List<Object> getRoutes() {
            return Collections.emptyList();
        }
    }

    /**
     * Enables nothing; in the library each flag turns on a feature such as the notification or
     * lock-screen controls.
     */
    public void enableFeatures(int capabilities) {
    }

    public boolean isAnyRouteAvailable() {
        return !mMediaRouter.getRoutes().isEmpty();
    }

    public boolean isConnected() {
        return false;
    }

    public boolean isConnecting() {
        return false;
    }

    public String getDeviceName() {
        return null;
    }

    /**
     * The button opens the route chooser; with no route found it stays hidden.
     */
    public void addMediaRouterButton(android.support.v7.app.MediaRouteButton button) {
        // Only sets the button's visibility; the library's version instead hands the button its
        // route selector.
        button.setVisibility(isAnyRouteAvailable() ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    /**
     * Registers nothing, unlike the library, so such consumers never hear of connections or
     * messages.
     */
    public void addBaseCastConsumer(com.google.android.libraries.cast.companionlibrary.cast.callbacks.DataCastConsumerImpl consumer) {
    }

    public void removeBaseCastConsumer(com.google.android.libraries.cast.companionlibrary.cast.callbacks.DataCastConsumerImpl consumer) {
    }

    public void addVideoCastConsumer(VideoCastConsumer consumer) {
        mConsumers.add(consumer);
    }

    public void removeVideoCastConsumer(VideoCastConsumer consumer) {
        mConsumers.remove(consumer);
    }

    public RemoteMediaPlayer getRemoteMediaPlayer() {
        return null;
    }

    public int getPlaybackStatus() {
        return MediaStatus.PLAYER_STATE_UNKNOWN;
    }

    public int getIdleReason() {
        return MediaStatus.IDLE_REASON_NONE;
    }

    public MediaStatus getMediaStatus() {
        return null;
    }

    /**
     * Throws only NoConnectionException; the library throws TransientNetworkDisconnectionException
     * while a reconnection is under way.
     */
    private void checkConnectivity() throws TransientNetworkDisconnectionException, NoConnectionException {
        if (!isConnected()) {
            throw new NoConnectionException("No cast device is connected");
        }
    }

    public void loadMedia(MediaInfo media, boolean autoPlay, int position) throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
    }

    public void togglePlayback() throws CastException, TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
    }

    public void play() throws CastException, TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
    }

    public void pause() throws CastException, TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
    }

    public void stop() throws CastException, TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
    }

    public void seek(int position) throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
    }

    public void seekAndPlay(int position) throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
    }

    public long getMediaDuration() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        return 0;
    }

    public long getCurrentMediaPosition() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        return 0;
    }

    public long getMediaTimeRemaining() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        return 0;
    }

    public boolean isRemoteMediaPlaying() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        return false;
    }

    public boolean isRemoteMediaPaused() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        return false;
    }

    public boolean isMute() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        return false;
    }

    public MediaInfo getRemoteMediaInformation() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        return null;
    }

    public void setActiveTrackIds(long[] trackIds) {
    }

    public void sendDataMessage(String message) throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
    }

    protected void onApplicationConnected(ApplicationMetadata appMetadata, String applicationStatus, String sessionId, boolean wasLaunched) {
        for (VideoCastConsumer consumer : mConsumers) {
            consumer.onApplicationConnected(appMetadata, sessionId, wasLaunched);
        }
    }

    public void onDeviceUnselected() {
        for (VideoCastConsumer consumer : mConsumers) {
            consumer.onDisconnected();
        }
    }
}
